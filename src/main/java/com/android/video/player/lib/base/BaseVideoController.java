package com.android.video.player.lib.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a {@link BaseVideoPlayer} that shows its state (preparing, buffering, playing,
 * paused, error, mobile network, empty) and its progress, and asks it to play/pause or retry
 * through a {@link StartListener}. The player calls the state methods on the main thread;
 * setProgress may come from its timer thread.
 */
public abstract class BaseVideoController extends FrameLayout {

    protected StartListener startListener;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartListener(StartListener listener) {
        this.startListener = listener;
    }

    /** Source is being prepared. */
    public abstract void showPrepare();

    /** Playback waits for data. */
    public abstract void showLoading();

    /** Playback has just started. */
    public abstract void play();

    /** Playback goes on (after buffering, a seek or a resume). */
    public abstract void showPlaying();

    public abstract void pause();

    /** Stopped or completed: back to the start state. */
    public abstract void reset();

    public abstract void error(int code, String message);

    /** Off Wi-Fi with mobile data not allowed yet. */
    public abstract void showMobileWarning();

    /** No source to play. */
    public abstract void showEmpty();

    /** Position and duration in ms, buffered percent; may be called off the main thread. */
    public abstract void setProgress(long duration, long position, int bufferPercent);

    /** Redraws the last progress on the main thread. */
    public abstract void refreshProgress();

    public abstract void setBufferPercent(int percent);

    public void onDestroy() {
        startListener = null;
    }

    /**
     * The controller's requests to its player.
     */
    public interface StartListener {
        /** Play or pause, as fits the current state. */
        void onToggle();

        /** Play the source again after an error. */
        void onRetry();
    }
}
