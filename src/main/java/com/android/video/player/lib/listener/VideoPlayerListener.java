package com.android.video.player.lib.listener;

/**
 * Playback events of a BaseVideoPlayer, on the main thread.
 */
public interface VideoPlayerListener {

    /** Buffered share of the source, 0-100. */
    void onBufferProgress(int bufferProgress);

    /** Playback position and duration, ms (about once a second while playing). */
    void onProgress(long progress, long maxProgress);

    /** A status event of the page's own. */
    void onStatus(int status);

    /** Playback started or resumed. */
    void onStart();

    void onCompletion();

    void onError(int errorCode);

    /** Asked to play with no source. */
    default void onEmpty() {
    }
}
