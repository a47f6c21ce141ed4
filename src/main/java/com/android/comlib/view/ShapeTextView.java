/*
 * Builds its background as a StateListDrawable of rounded rectangles and rebuilds it whole
 * whenever one of the three colours changes. Each setter stores its colour and calls
 * applyBackground, which makes fresh drawables through shape. A background given in the layout is
 * kept until one of those setters is called. The constructor also centres text whose gravity is
 * still the TextView default.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * Text button with a rounded background built at runtime: a fill colour, a darker fill while
 * pressed or selected, and an optional 1 dp stroke. Without a background from the layout it
 * starts in the app's green.
 */
public class ShapeTextView extends TextView {

    private int backgroundColor = Color.parseColor("#47BBB0");
    private int selectedColor = Color.parseColor("#368780");
    private int strokeColor = Color.TRANSPARENT;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TOP|START is the TextView default gravity; any other gravity set in the layout is kept.
        setGravity(getGravity() == (Gravity.TOP | Gravity.START) ? Gravity.CENTER : getGravity());
        if (getBackground() == null) {
            applyBackground();
        }
    }

    public void setBackGroundColor(int color) {
        this.backgroundColor = color;
        applyBackground();
    }

    public void setBackGroundSelectedColor(int color) {
        this.selectedColor = color;
        applyBackground();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        applyBackground();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ScreenUtils.getInstance().dpToPx(4));
        drawable.setColor(fill);
        // TRANSPARENT stands for no stroke, so a border is drawn only after setStrokeColor gives a
        // visible colour.
        if (strokeColor != Color.TRANSPARENT) {
            // At least 1 px, so the border still shows when the dp conversion rounds to 0.
            drawable.setStroke(Math.max(1, ScreenUtils.getInstance().dpToPx(1)), strokeColor);
        }
        return drawable;
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed and selected must come
        // before the empty state set, which matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }
}
