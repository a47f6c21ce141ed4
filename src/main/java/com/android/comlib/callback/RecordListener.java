/*
 * Callback for recording progress time, the finished file path, and status codes.
 */
package com.android.comlib.callback;

/**
 * RecordListener
 */
public interface RecordListener {
    void onRecordProgress(long time);

    void onFinish(String path);

    void onStatus(int status);
}
