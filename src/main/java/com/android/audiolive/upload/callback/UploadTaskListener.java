package com.android.audiolive.upload.callback;

import com.android.audiolive.upload.bean.UploadObjectInfo;

/**
 * <p>上传任务执行相关回调</p>
 */
public interface UploadTaskListener {

    void onStart();

    void onBytesSent(long bytesSentTotal);

    /**
     * A failed upload, with the HTTP or server code (-1 for other failures).
     */
    void onServerError(int httpResponseCode, String errorMsg);

    /**
     * The upload is done: object carries the stored paths and host, objectName the object key.
     */
    void onSuccess(UploadObjectInfo object, String objectName);
}
