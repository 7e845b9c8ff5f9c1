package com.milania.hbd.download;

/**
 * 异步调用接口
 *
 */
public interface HttpDwonloadListener {
	/**
	 * 错误返回/下载失败
	 * @param error 错误码
	 */
	void onError(int error);
	/**
	 * 下载完成
	 */
	void onComplete();
	/**
	 * 下载进度
	 * @param compeleteSize
	 */
	void onDownload(int compeleteSize);
	/**
	 * 初始化下载
	 * @param fileSize
	 */
	void onInit(int fileSize);
}
