/*
 * Paints a pill-shaped track and a white knob from the checked flag alone and handles no touches
 * itself. setChecked redraws only when the value changes. onMeasure asks for 44 by 24 dp unless
 * the parent sets the size.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.comlib.utils.ScreenUtils;

/**
 * On/off switch drawn as a pill with a round knob. It shows the state the code sets: taps go to
 * the row holding it, whose handler decides and calls setChecked.
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not clickable or focusable, so taps fall through to the parent row and the switch never
        // toggles itself.
        setClickable(false);
        setFocusable(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 44 by 24 dp default under WRAP_CONTENT, caps it under an AT_MOST
        // limit and takes an exact size as given.
        setMeasuredDimension(resolveSize(ScreenUtils.getInstance().dpToPx(44), widthMeasureSpec),
                resolveSize(ScreenUtils.getInstance().dpToPx(24), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(checked ? Color.parseColor("#47BBB0") : Color.parseColor("#DDDDDD"));
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(track, height / 2f, height / 2f, paint);
        // The knob is inset 10% of the height. With height 60, the inset is 6 and the radius 24,
        // so the knob centre sits at x 30 when off and at width minus 30 when on.
        float inset = height * 0.1f;
        float radius = height / 2f - inset;
        float cx = checked ? getWidth() - inset - radius : inset + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2f, radius, paint);
    }
}
