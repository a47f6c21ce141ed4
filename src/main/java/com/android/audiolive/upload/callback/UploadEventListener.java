/*
 * Declares notices for an upload object's queue events: queued, retried with an attempt count,
 * cancelled alone or with all, paused and resumed.
 */
package com.android.audiolive.upload.callback;

import com.android.audiolive.upload.bean.UploadObjectInfo;

public interface UploadEventListener {
    void onQueued(UploadObjectInfo object);

    void onRetry(UploadObjectInfo object, int attemptCount);

    void onCancelled(UploadObjectInfo object, boolean isCancelAll, String errorMsg);

    void onPaused(UploadObjectInfo object);

    void onResumed(UploadObjectInfo object);

}
