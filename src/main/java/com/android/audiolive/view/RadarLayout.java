/*
 * Draws WAVES concentric filled circles from the view's centre, behind its children, each growing
 * to the shorter half-side while fading out. A looping ValueAnimator drives them between onStart()
 * and onStop(). The animator's value is kept in phase, and onDraw draws waves only while an
 * animator exists.
 */
package com.android.audiolive.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Frame that draws radar waves (circles growing from the centre and fading out) behind its
 * children while started.
 */
public class RadarLayout extends FrameLayout {

    private static final int WAVES = 3;
    /**
     * One wave's full grow-and-fade time in milliseconds.
     */
    private static final long DURATION = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RadarLayout(Context context) {
        this(context, null);
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this is cleared. onDraw runs before the children draw,
        // so the waves sit behind them.
        setWillNotDraw(false);
    }

    /**
     * Call this before onStart(); until then the paint keeps its default colour.
     */
    public void initRadar() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF6E8B"));
    }

    public void onStart() {
        // A running animator is kept, so repeated calls do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void onStop() {
        if (animator != null) {
            animator.cancel();
            // A null animator is what makes onDraw stop drawing, and invalidate() then clears the
            // last frame.
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window.
        onStop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        int color = paint.getColor();
        for (int i = 0; i < WAVES; i++) {
            // Waves are offset by a third of a cycle, each wrapping to 0 after 1. At phase 0.5
            // they sit at 0.5, 0.833 and 0.167.
            float p = (phase + (float) i / WAVES) % 1f;
            paint.setColor(color);
            // setColor above restores full alpha before each wave fades. A p of 0.5 gives alpha 60
            // out of 255.
            paint.setAlpha((int) (120 * (1f - p)));
            canvas.drawCircle(cx, cy, max * p, paint);
        }
        // Restored so the next frame reads the original colour, not the last wave's faded one.
        paint.setColor(color);
    }
}
