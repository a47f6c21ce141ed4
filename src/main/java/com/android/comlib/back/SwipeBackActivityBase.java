package com.android.comlib.back;

/**
 * A screen that can be closed by swiping it away from its edge.
 */
public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the screen out and finishes it. */
    void scrollToFinishActivity();
}
