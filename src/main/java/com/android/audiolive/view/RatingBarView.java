/*
 * Draws ratingCount five-pointed stars in a row, filling the first selectedCount with one paint
 * and the rest with the other, and turns touches into a selected count. Both counts stay clamped
 * so that 0 <= selectedCount <= ratingCount. onMeasure sizes the view from ratingCount, which is
 * why changing the count requests a layout.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars: setRatingCount() stars, the first getSelectedCount() of them filled. Tapping or
 * dragging over a star selects it and every star before it (while the view is enabled).
 */
public class RatingBarView extends View {

    private int ratingCount = 5;
    private int selectedCount;
    /**
     * Star side length and the gap between stars, in pixels, converted from 22 dp and 6 dp.
     */
    private final float starSize;
    private final float starSpace;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        starSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        selectedPaint.setColor(Color.parseColor("#FFB400"));
        normalPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setRatingCount(int ratingCount) {
        // A negative count becomes 0, and a selection above the new count is trimmed to it.
        this.ratingCount = Math.max(0, ratingCount);
        if (selectedCount > this.ratingCount) {
            selectedCount = this.ratingCount;
        }
        // The measured width depends on the count.
        requestLayout();
        invalidate();
    }

    /**
     * Clamped to 0..ratingCount.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = Math.max(0, Math.min(selectedCount, ratingCount));
        invalidate();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width covers n stars and n - 1 gaps. Five stars take 5 * 22 + 4 * 6 = 134 dp plus
        // padding, and resolveSize then applies the parent's limit.
        int width = (int) (getPaddingLeft() + getPaddingRight() + ratingCount * starSize + Math.max(0, ratingCount - 1) * starSpace);
        int height = (int) (getPaddingTop() + getPaddingBottom() + starSize);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < ratingCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            buildStar(left, top);
            canvas.drawPath(starPath, i < selectedCount ? selectedPaint : normalPaint);
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        // Each star is centred in a starSize square, with its inner points at 40% of the outer
        // radius.
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer and inner radius, 36 degrees apart, starting
            // straight up at 90 degrees. y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || ratingCount <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Each star owns its width plus the gap after it. With 28 dp per step, x = 25 dp
                // gives 1 star and x = 30 dp gives 2, and setSelectedCount caps the result at
                // ratingCount.
                int count = (int) (x / (starSize + starSpace)) + 1;
                // The cast truncates toward zero, so without this check x = -10 dp would also give
                // 1.
                setSelectedCount(x < 0 ? 0 : count);
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    // Stops a scrolling parent from taking over a horizontal drag across the
                    // stars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                // Other actions are consumed too, so the view keeps receiving the gesture.
                return true;
        }
    }
}
