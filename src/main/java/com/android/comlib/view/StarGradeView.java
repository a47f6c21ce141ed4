/*
 * Draws a row of five-pointed stars into one shared Path, filling the first grade of them and
 * outlining the rest. setStars clamps the values, stores them and invalidates. onDraw sizes each
 * star from the view's current width and height, so the row fits whatever size the layout gives
 * it.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.comlib.utils.ScreenUtils;

/**
 * A row of stars: the first ones filled for the grade, the rest outlined.
 */
public class StarGradeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int grade;
    private int total = 5;
    private int spacingDp = 1;
    private int strokeDp = 1;

    public StarGradeView(Context context) {
        this(context, null);
    }

    public StarGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param grade     filled stars
     * @param total     stars in the row
     * @param spacingDp gap between stars, dp
     * @param strokeDp  outline width of the empty stars, dp
     */
    public void setStars(int grade, int total, int spacingDp, int strokeDp) {
        this.total = Math.max(1, total);
        // Clamped after total, so grade never exceeds the clamped star count.
        this.grade = Math.max(0, Math.min(grade, this.total));
        this.spacingDp = spacingDp;
        this.strokeDp = strokeDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = ScreenUtils.getInstance().dpToPx(spacingDp);
        // Star size is the smaller of the height and each star's share of the width left after the
        // gaps. With width 130, five stars and spacing 5, the share is (130-20)/5 = 22, so with
        // height 30 each star is 22 px.
        float size = Math.min(getHeight(), (getWidth() - spacing * (total - 1)) / total);
        // Nothing is drawn while the view has no size or the gaps take up the whole width.
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < total; i++) {
            // Star centres are one size plus one gap apart, starting half a star in from the left
            // edge.
            float cx = i * (size + spacing) + size / 2f;
            buildStar(cx, getHeight() / 2f, size / 2f);
            if (i < grade) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#FFB400"));
            } else {
                paint.setStyle(Paint.Style.STROKE);
                // At least 1 px, so an outline still shows when strokeDp converts to 0.
                paint.setStrokeWidth(Math.max(1, ScreenUtils.getInstance().dpToPx(strokeDp)));
                paint.setColor(Color.parseColor("#DDDDDD"));
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Fills path with ten vertices 36 degrees apart, alternating between the outer radius and 0.45
     * of it, starting at an outer tip pointing straight up at -90 degrees.
     */
    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.45f;
        path.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
