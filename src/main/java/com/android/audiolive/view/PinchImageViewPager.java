package com.android.audiolive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of zoomable images: while the current page's image is being pinched the pager keeps out
 * of the gesture, and a zoomed image is moved before the pager turns the page.
 */
public class PinchImageViewPager extends ViewPager {

    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image view of the page on screen.
     */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        this.mainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mainPinchImageView != null && ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index lost while a pinch ends.
            return false;
        }
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
