/*
 * Draws the step bar as four segments and then five circles over them, so the circles cover the
 * segment ends. One paint is shared, and its colour is switched for each shape. Positions come
 * from the current size and padding on each draw.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.comlib.utils.ScreenUtils;

/**
 * Step progress: five points on a line; the points reached so far and the line between them are
 * coloured.
 */
public class MutiProgress extends View {

    private static final int POINTS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointProgress;

    public MutiProgress(Context context) {
        this(context, null);
    }

    public MutiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(ScreenUtils.getInstance().dpToPx(2));
    }

    /** Number of points reached, 0 to 5. */
    public void setPointProgress(int progress) {
        // Clamps to 0..5, so nextPoint past the last point stays at 5 and negative input shows
        // nothing reached.
        pointProgress = Math.max(0, Math.min(POINTS, progress));
        invalidate();
    }

    /** One point further (stays at the last one). */
    public void nextPoint() {
        setPointProgress(pointProgress + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = ScreenUtils.getInstance().dpToPx(5);
        float cy = getHeight() / 2f;
        float start = getPaddingLeft() + radius;
        // Gap between circle centres is the inner width, less one radius at each end, split into
        // four. With width 410, no padding and radius 5, step is 100 and centres sit at 5, 105,
        // 205, 305 and 405.
        float step = (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius) / (POINTS - 1);
        int done = Color.parseColor("#47BBB0");
        int todo = Color.parseColor("#DDDDDD");
        for (int i = 0; i < POINTS - 1; i++) {
            // Segment i joins points i and i+1 and is coloured once point i+1 is reached. With
            // progress 3, segments 0 and 1 are coloured and segment 2 is not.
            paint.setColor(i + 1 < pointProgress ? done : todo);
            canvas.drawLine(start + i * step, cy, start + (i + 1) * step, cy, paint);
        }
        for (int i = 0; i < POINTS; i++) {
            paint.setColor(i < pointProgress ? done : todo);
            canvas.drawCircle(start + i * step, cy, radius, paint);
        }
    }
}
