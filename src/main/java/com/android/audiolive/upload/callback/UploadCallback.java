/*
 * Declares callbacks for an upload object's state: preparation, byte progress, completion with
 * upload and success counts and the put result, and errors marked as retryable or not.
 */
package com.android.audiolive.upload.callback;

import com.android.audiolive.upload.bean.UploadObjectInfo;

/**
 * <p>上传任务状态变化相关回调</p>
 */

public interface UploadCallback {
    void onPrepared(UploadObjectInfo object);

    void onProgress(UploadObjectInfo object, int currentSize, int totalSize);

    void onFinished(UploadObjectInfo object, int uploadCount, int successCount, String putResult, boolean success);

    void onError(UploadObjectInfo object, String errorMsg, boolean canRetry);
}
