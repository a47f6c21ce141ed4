package com.android.video.player.lib.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on a BaseVideoPlayer. A horizontal fling is reported when the finger lifts: towards the
 * right as onRightSwipe, towards the left as onLeftSwipe.
 */
public interface ViewTouchListener {

    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onLeftSwipe();

    void onRightSwipe();

    default void onLongPress(View view) {
    }

    /** Every touch the gesture handling sees. */
    default void onTouch(MotionEvent event) {
    }
}
