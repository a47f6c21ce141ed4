/*
 * Callback for playback start with duration, progress updates, and status codes.
 */
package com.android.comlib.callback;

/**
 * PlayerListener
 */
public interface PlayerListener {

    void onPlayStart(int duration);

    void onPlayProgress(int currentTime, int duration);

    void onStatus(int status);
}
