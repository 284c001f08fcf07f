/*
 * Sizes arrive as byte counts in floats; success passes the source URL and the local path.
 */
package com.jh.common.download;

/**
 * 下载进度与结果，均在主线程回调
 */
public interface DownloadListener {
	void setDownAllSize(float downLoadAllSize);

	void setDownloadedSize(float downloadedSize);

	void success(String srcUrl, String saveLocation);

	void failed(String srcUrl, Exception e);
}
