package com.android.comlib.download.callback;

import java.io.File;

/**
 * Download callbacks. In ApkDownloadManager, onError gets 10000 for an empty URL and 10002 when
 * the server gives no usable length. onConnection comes before the probe.
 */
public interface DownloadListener2 {

    /**
     * 开始连接
     * @param url 下载的URL地址
     */
    void onConnection(String url);

    /**
     * 开始下载
     */
    void onStart(int fileSize, long threadCount, long length);

    /**
     * 下载进度更新
     * @param progress 进度值
     * @param currentLength 当前进度（可以是断点支持的进度）
     * @param totalLength 总长度
     */
    void onProgress(int progress, long currentLength, long totalLength);

    /**
     * 下载暂停
     */
    void onPause();

    /**
     * 下载完成
     * @param file 下载好的文件
     */
    void onSuccess(File file);

    /**
     * 下载失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onError(int code, String msg);

}
