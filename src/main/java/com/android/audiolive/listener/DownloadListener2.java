package com.android.audiolive.listener;

import java.io.File;

/**
 * Download callbacks. Sizes are long so totals past the int range are reported without overflow.
 */
public interface DownloadListener2 {
    /**
     * @param percent 当前百分比
     * @param totalSize 总大小
     * @param doneSize 当前已完成大小
     */
    void onProgress( int percent, long totalSize,long doneSize);

    /**
     * 下载成功回调
     */
    void onSuccess(File file);

    /**
     * 下载错误回调
     */
    void onError(int code ,String message);
}
