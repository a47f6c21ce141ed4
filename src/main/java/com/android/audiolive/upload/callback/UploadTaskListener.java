package com.android.audiolive.upload.callback;

import com.android.audiolive.upload.bean.UploadObjectInfo;

/**
 * <p>上传任务执行相关回调</p>
 */
public interface UploadTaskListener {

    void onStart();

    void onBytesSent(long bytesSentTotal);

    /**
     * HTTP failures carry their response code, apart from general failures in onFailed.
     */
    void onServerError(int httpResponseCode, String errorMsg);

    void onFailed(UploadObjectInfo object, String errorMsg);
}
