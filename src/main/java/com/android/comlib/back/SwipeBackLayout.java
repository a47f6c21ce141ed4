/*
 * Sits between the window's decor view and the activity's content, and passes touches to a
 * ViewDragHelper that moves the content only when a drag starts at an enabled edge. DragCallback
 * stores that edge in trackingEdge and lets the content move only away from it. It turns the
 * offset into scrollPercent and, on release, settles the content fully off screen or back to 0.
 * drawChild paints the shade beside the moving content from scrollPercent and trackingEdge, while
 * computeScroll drives the settle animations. The activity finishes once the content is fully off,
 * whether from a drag or from scrollToFinishActivity.
 */
package com.android.comlib.back;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content so it can be dragged off from a tracked edge. Letting go past the
 * threshold (a fraction of the width or height) slides the content out and finishes the activity;
 * otherwise it springs back. The area uncovered is shaded, lighter the further the drag goes.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * Shade colour; its alpha of 0x99 is scaled down by the drag fraction in drawChild.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    /**
     * Enabled edges as a bit mask; defaults to the left edge only.
     */
    private int edges = EDGE_LEFT;
    /**
     * The one edge the current or last drag started from; it decides clamping, the release target
     * and the shaded strip.
     */
    private int trackingEdge;
    private float scrollThreshold = 0.3f;
    /**
     * Offset of the content as a fraction of its width or height: 0 at rest, 1 when fully off
     * screen.
     */
    private float scrollPercent;
    /**
     * Set by scrollToFinishActivity and never cleared; lets onViewDragStateChanged finish the
     * activity when that slide ends.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edges);
        // Releases slower than 400 dp per second count as velocity 0, so onViewReleased falls back
        // to the threshold.
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    /** Edges a drag may start from (EDGE_* flags). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Fraction (0-1) of the size past which letting go closes the screen. */
    public void setScrollThresHold(float threshold) {
        scrollThreshold = threshold;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Slides the content out from the first tracked edge and finishes the activity. */
    public void scrollToFinishActivity() {
        // Before attachToActivity has moved the content in, there is nothing to slide, so the
        // activity just finishes.
        if (contentView == null) {
            finishActivity();
            return;
        }
        int width = contentView.getWidth();
        int height = contentView.getHeight();
        int left = 0, top = 0;
        // Only the first enabled edge, in the order left, right, bottom, is used; the target puts
        // the content one full width or height off screen in the direction a drag from that edge
        // would move it.
        if ((edges & EDGE_LEFT) != 0) {
            left = width;
            trackingEdge = EDGE_LEFT;
        } else if ((edges & EDGE_RIGHT) != 0) {
            left = -width;
            trackingEdge = EDGE_RIGHT;
        } else if ((edges & EDGE_BOTTOM) != 0) {
            top = -height;
            trackingEdge = EDGE_BOTTOM;
        }
        finishing = true;
        // A false return means no slide was started, e.g. the content is already at the target, so
        // no settle would finish the activity.
        if (dragHelper.smoothSlideViewTo(contentView, left, top)) {
            invalidate();
        } else {
            finishActivity();
        }
    }

    /** Takes the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background resource, put on the moved content so it stays opaque once
        // the window background is transparent.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Nothing to take, or already attached: a second call leaves the view tree unchanged.
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
            return;
        }
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The decor's first child, the whole content tree, moves under this layout, and this
        // layout takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    private void finishActivity() {
        // Both the position callback and the idle-state callback can reach here, and this check
        // keeps finish from running twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // No exit animation, since the content has already slid away.
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Claims every event while gestures are on, so the helper sees the whole drag.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // E.g. at 30% dragged, 0x99 (153) times 0.7 gives 107, so the shade fades as the
            // content moves away; the RGB part stays black.
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
            canvas.save();
            // Clips to the strip the content has uncovered: left of it for a left-edge drag, right
            // of it for a right-edge drag, below it otherwise.
            if ((trackingEdge & EDGE_LEFT) != 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            } else {
                canvas.clipRect(0, child.getBottom(), getRight(), getHeight());
            }
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Moves a settle started by settleCapturedViewAt or smoothSlideViewTo on by one frame, and
        // asks for the next frame while it is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            if (view != contentView) {
                return false;
            }
            // Edges are tried in the order left, right, bottom; the first enabled edge the pointer
            // touched becomes trackingEdge, and a touch away from all enabled edges captures
            // nothing.
            for (int edge : new int[]{EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM}) {
                if ((edges & edge) != 0 && dragHelper.isEdgeTouched(edge, pointerId)) {
                    trackingEdge = edge;
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any non-zero value allows horizontal dragging, so the masked flags serve as the
            // range; it is 0 when neither side edge is enabled.
            return edges & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edges & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // Left-edge drag: the content stays between 0 and its width, e.g. width 1080 and a
                // raw left of -20 gives 0.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if ((trackingEdge & EDGE_RIGHT) != 0) {
                // Right-edge drag mirrors this, between minus the width and 0.
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((trackingEdge & EDGE_BOTTOM) != 0) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((trackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                // E.g. left 324 on content 1080 wide gives 0.3.
                scrollPercent = Math.abs((float) left / contentView.getWidth());
            } else {
                scrollPercent = Math.abs((float) top / contentView.getHeight());
            }
            invalidate();
            // At 1 the content is fully off screen, so the activity finishes without waiting for
            // the settle to end.
            if (scrollPercent >= 1f && !activity.isFinishing()) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0, top = 0;
            if ((trackingEdge & EDGE_LEFT) != 0) {
                // A fling away from the edge closes and one back toward it returns. With no fling,
                // the fraction must pass scrollThreshold, e.g. 0.35 against 0.3 closes.
                left = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? width : 0;
            } else if ((trackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || (xvel == 0 && scrollPercent > scrollThreshold) ? -width : 0;
            } else if ((trackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || (yvel == 0 && scrollPercent > scrollThreshold) ? -height : 0;
            }
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Ends the slide from scrollToFinishActivity once it stops fully off screen; if
            // onViewPositionChanged already finished the activity, finishActivity skips.
            if (state == ViewDragHelper.STATE_IDLE && finishing && scrollPercent >= 1f) {
                finishActivity();
            }
        }
    }
}
