/*
 * Frame that the user drags with one finger inside its parent and that reports taps. onTouchEvent
 * records the start point on down and starts a drag once the finger passes the system touch slop
 * on either axis. While dragging, it moves the view through moveTo, which clamps it to the
 * parent's bounds. A gesture that never became a drag ends in performClick and then the
 * OnClickEventListener callback.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Video window that the user can drag around inside its parent. A touch that does not move
 * farther than the touch slop counts as a click and is reported to the OnClickEventListener.
 */
public class TouchDragView extends FrameLayout {

    /**
     * Scaled touch slop in pixels from ViewConfiguration, read once in the constructor.
     */
    private final int touchSlop;
    /**
     * Screen coordinates of the down event; raw values do not shift when the view itself moves, so
     * the offset stays steady while dragging.
     */
    private float downRawX, downRawY;
    /**
     * View position at the down event; the drag target is this plus the finger offset.
     */
    private float downX, downY;
    private boolean dragging;
    private OnClickEventListener listener;

    public interface OnClickEventListener {
        void onBigWindowClick(View v, MotionEvent event);
    }

    public TouchDragView(@NonNull Context context) {
        this(context, null);
    }

    public TouchDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // Returning true on down claims the gesture, so the move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 24px, a 10px wobble stays a tap while 30px sideways starts the
                // drag; once started, dragging stays on until up or cancel.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // performClick runs first, so ordinary click listeners and accessibility see
                    // the tap before the custom callback.
                    performClick();
                    if (listener != null) {
                        listener.onBigWindowClick(this, event);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports no click.
                dragging = false;
                return true;
        }
        // Other actions, such as a second pointer, fall to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the whole window inside the parent.
     */
    private void moveTo(float x, float y) {
        // Without a ViewGroup parent the position is used unclamped.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // If the view is wider than the parent the limit is 0, so it pins to the left edge;
            // with a parent 1080 wide and a view 300 wide, a requested x of 900 becomes 780.
            float maxX = Math.max(0, parent.getWidth() - getWidth());
            float maxY = Math.max(0, parent.getHeight() - getHeight());
            x = Math.min(Math.max(0, x), maxX);
            y = Math.min(Math.max(0, y), maxY);
        }
        setX(x);
        setY(y);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Clears the listener and detaches the children; the view itself stays in its parent.
     */
    public void onDestroy() {
        listener = null;
        removeAllViews();
    }
}
