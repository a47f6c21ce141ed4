package com.video.player.libs.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the shared player that shows its state: ready to play, buffering, playing,
 * paused, repeat, mobile network, error. Requests the player cannot answer itself (start a source,
 * go full screen) go to {@link #controlListener}.
 */
public abstract class BaseVideoController extends FrameLayout {

    protected ControlListener controlListener;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Position and duration in ms, buffered percent. */
    protected abstract void onProgressUpdate(long position, long duration, int bufferedPercent);

    public abstract void onReadyPlaying();

    public abstract void onStartBuffer();

    public abstract void onEndBuffer();

    public abstract void play();

    public abstract void pause();

    public abstract void onRepeatPlay();

    public abstract void onMobileWorkTips();

    public abstract void error(int type, String errorMessage);

    public abstract void reset();

    /** Shows (or, animate and already shown, hides) the bottom controls. */
    public abstract void toggleBottomTab(int state, boolean animate);

    protected void onDestroy() {
        controlListener = null;
    }

    /**
     * What the page does for the controller.
     */
    public interface ControlListener {
        /** Show the player full screen; view is the player to enlarge, or null for the current one. */
        void startFullScreen(View view);

        /** Start playing the page's source. */
        void startPlay();
    }
}
