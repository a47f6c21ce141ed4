/*
 * Draws a radar chart for N labelled scores: five concentric web polygons, one spoke per label,
 * the labels just outside the web, and a translucent polygon for the values. setData copies the
 * pairs and requests a redraw. onDraw builds every shape through polygon(), which writes into the
 * shared path field, so each shape is drawn right after it is built. Values scale against 5, or
 * against the largest value when that is bigger.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart of course scores: one axis per label, values on a 0-5 scale (a larger value widens
 * the scale), with the labels outside the web.
 */
public class CourseRadarView extends View {

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * setData fills the two lists together to the same length, so index i of one always pairs with
     * index i of the other.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CourseRadarView(Context context) {
        this(context, null);
    }

    public CourseRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.parseColor("#DDDDDD"));
        webPaint.setStrokeWidth(1);
        valuePaint.setColor(Color.parseColor("#8047BBB0"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.getInstance().dpToPx(12));
    }

    /** Labels and values pair by index; the chart uses the shorter length. */
    public void setData(List<String> labels, List<Double> values) {
        // Clearing first means a null list, or two empty ones, leaves the chart empty.
        this.labels.clear();
        this.values.clear();
        if (labels != null && values != null) {
            int count = Math.min(labels.size(), values.size());
            // subList is only a view, but addAll copies its items, so later changes to the
            // caller's lists do not reach the chart.
            this.labels.addAll(labels.subList(0, count));
            this.values.addAll(values.subList(0, count));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = labels.size();
        // Fewer than three axes cannot make a polygon, so nothing at all is drawn.
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 2.5 text sizes are kept free around the web for the labels. For example, a 300x300 view
        // with 36 px text gives a radius of 150 - 90 = 60; a small view can make this 0 or less,
        // which the next check stops.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2.5f;
        if (radius <= 0) {
            return;
        }
        // The scale starts at 5, so smaller values keep a fixed scale. A value of 8 raises max to
        // 8, and the outer ring then stands for 8.
        double max = 5;
        for (Double v : values) {
            if (v != null && v > max) {
                max = v;
            }
        }
        double step = 2 * Math.PI / count;
        for (int ring = 1; ring <= 5; ring++) {
            // Each ring is drawn at ring/5 of the radius, giving five evenly spaced web levels.
            polygon(cx, cy, radius * ring / 5f, step, count, null, 0);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            // Subtracting a quarter turn puts the first axis straight up, and later axes follow
            // clockwise.
            double angle = step * i - Math.PI / 2;
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)), webPaint);
            float lx = (float) (cx + (radius + textPaint.getTextSize() * 1.2f) * Math.cos(angle));
            // Labels sit 1.2 text sizes past the tip of their spoke. The extra third of a text
            // size moves the baseline down so each label looks roughly centred on that point.
            float ly = (float) (cy + (radius + textPaint.getTextSize() * 1.2f) * Math.sin(angle)) + textPaint.getTextSize() / 3f;
            canvas.drawText(labels.get(i), lx, ly, textPaint);
        }
        polygon(cx, cy, radius, step, count, values, max);
        canvas.drawPath(path, valuePaint);
    }

    /**
     * With scale null every vertex lies at the full radius, giving a web ring. With values, each
     * vertex is pulled in by its value over max.
     */
    private void polygon(float cx, float cy, float radius, double step, int count, List<Double> scale, double max) {
        path.reset();
        for (int i = 0; i < count; i++) {
            double angle = step * i - Math.PI / 2;
            double r = radius;
            if (scale != null) {
                Double v = scale.get(i);
                // Null and negative values count as 0. For example, with radius 60, value 4 and
                // max 5, the vertex lies 48 px from the centre.
                r = radius * Math.max(0, v == null ? 0 : v) / max;
            }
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
