package com.jh.common.upload;

/**
 * 单个上传任务的进度与结果，在主线程回调
 */
public interface UploadListener {
	void setUpAllSize(long allSize);

	void setUploadedSize(long uploadedSize);

	void success(String fileTag, String url);

	void failed(String fileTag, Exception e);
}
