package com.jh.common.upload;

/**
 * 所有上传任务的进度与结果，fileTag 为任务的 GUID 或文件路径
 */
public interface GlobalUploadListener {
	void setUpAllSize(String fileTag, long allSize);

	void setUploadedSize(String fileTag, long uploadedSize);

	void success(String fileTag, String url);

	void failed(String fileTag, Exception e);
}
