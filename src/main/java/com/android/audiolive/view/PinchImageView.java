/*
 * Shows a drawable fitted and centred in the content area and lets touch gestures zoom and move
 * it. Every gesture changes only userMatrix. apply() then pulls the image back into view and sets
 * the fitted base matrix, followed by userMatrix, as the image matrix. getScale() reads the zoom
 * relative to the fitted size, and double tap, scrolling and canScrollHorizontally compare that
 * zoom against 1.01.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view that shows its image fitted to the view and lets the user zoom it by pinching
 * (1x..4x) or double tapping (1x <-> 2x), and move it while zoomed. reset() goes back to the
 * fitted image.
 */
public class PinchImageView extends AppCompatImageView {

    /**
     * Upper zoom bound for pinching, relative to the fitted size. The lower bound is 1, the fitted
     * size itself.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds only the user's zoom and move, applied after the fitted base; at identity it means the
     * plain fitted image. Only uniform scales and translations are posted to it, so its MSCALE_X
     * entry is the zoom.
     */
    private final Matrix userMatrix = new Matrix();
    /**
     * Rebuilt from scratch by computeDrawMatrix() on each call, and shared by apply() and
     * imageRect().
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rectangle that imageRect() fills and its callers read right after.
     */
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes the image view draw with the matrix given to setImageMatrix
        // instead of fitting the drawable itself.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom to 1..MAX_SCALE and turns it back into the factor to
                // post. At zoom 3.5 with a gesture factor of 1.5, the target 5.25 becomes 4, so
                // the posted factor is 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling around the fingers' focus keeps the point between them in place.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin absorbs float rounding after zooming back to 1, so a zoom of
                // 1.0001 still counts as unzoomed.
                if (getScale() > 1.01f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // An unzoomed image is not moved, so it stays fitted.
                if (getScale() > 1.01f) {
                    // distanceX/Y are the previous position minus the current one, so they are
                    // negated to move the image with the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    /**
     * Back to the fitted, unzoomed image.
     */
    public void reset() {
        userMatrix.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call setImageDrawable, for an image set in the layout,
        // before this class's field initialisers have run, while userMatrix is still null.
        if (userMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted base depends on the view size, so the matrix is rebuilt for the new size.
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Lets a pager swipe only when the zoomed image is already at that edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // An unzoomed image never claims the horizontal swipe, so a pager can turn the page.
        if (getScale() <= 1.01f || !imageRect()) {
            return false;
        }
        // A negative direction asks about image hidden past the left edge, a positive one about
        // image past the right edge. The 0.5 px margin ignores rounding.
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    private float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The fitted base matrix followed by the user's zoom and move, kept inside the view.
     */
    private void apply() {
        Drawable drawable = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // There is nothing to lay out without a drawable that has a size, or before the view has a
        // content area.
        if (drawable == null || vw <= 0 || vh <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Measures where the image lands now, then posts one translation that keeps it in view.
        if (imageRect()) {
            float dx = 0;
            float dy = 0;
            // If the image is narrower than the content, it is centred. With vw 1000, a 600-wide
            // image at left 100 gets dx = 200 - 100 = 100 and lands at 200..800.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            userMatrix.postTranslate(dx, dy);
        }
        // Recomputed because the translation above changed userMatrix after imageRect() had built
        // the draw matrix.
        computeDrawMatrix();
        super.setImageMatrix(drawMatrix);
    }

    private void computeDrawMatrix() {
        Drawable drawable = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // The base fits the intrinsic bounds inside the content size, centred and keeping the
        // aspect ratio, and userMatrix is then applied on top. Callers must already have checked
        // that the drawable is not null.
        drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(userMatrix);
    }

    /**
     * The image's bounds on screen (relative to the content area); false without an image.
     */
    private boolean imageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return false;
        }
        computeDrawMatrix();
        // Mapping the drawable's intrinsic bounds through the full matrix gives where it is drawn.
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return true;
    }
}
