/*
 * A view that draws a faint full ring, a coloured arc for the share done, and the whole-number
 * percentage centred inside it. The setters store the value and ask for a redraw. onDraw turns
 * progress into a 0-100 percent and uses it for both the arc sweep and the text.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress with the percentage in its centre. Progress runs from 0 to the maximum; with no
 * maximum set (0) the progress is read as a percentage.
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Volatile because setProgressNotInUiThread writes from a worker thread while onDraw reads on
     * the UI thread.
     */
    private volatile int maxProgress = 100;
    private volatile int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#47BBB0"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** setProgress for calls from a worker thread. */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /** 0-100. */
    private int getPercent() {
        // A max of 0 or less falls back to 100.
        int max = maxProgress > 0 ? maxProgress : 100;
        // The long multiply keeps large progress from overflowing, and the result is clamped. For
        // example, progress 30 with max 60 gives 3000 / 60 = 50; progress 90 with max 60 gives
        // 150, clamped to 100.
        return Math.max(0, Math.min(100, (int) (progress * 100L / max)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so taking a full stroke width off keeps it
        // inside the view. For example, a 100x80 view with a 6 px stroke gives size 74, left 13
        // and top 3.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        int percent = getPercent();
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise: 25 percent covers
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative and the descent positive, so taking off their average moves the
        // baseline until the glyphs sit centred on the view's middle.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
