/*
 * Callback notified when playback control starts or stops.
 */
package com.android.comlib.callback;

/**
 * PlaybackControlListener
 */
public interface PlaybackControlListener {
    void onStart();

    void onStop();
}
