package com.android.audiolive.upload.listener;

import com.android.audiolive.upload.bean.UploadObjectInfo;

/**
 * Upload progress and result: start, bytes sent, the stored object (with the object key as msg)
 * or the failure.
 */
public interface UploadCallback {

    void onStart();

    void onProgress(long progress);

    void onSuccess(UploadObjectInfo objectInfo, String msg);

    void onFail(int code, String errorMsg);
}
