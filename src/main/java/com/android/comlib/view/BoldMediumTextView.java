package com.android.comlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in a medium weight: the glyphs are filled and lightly stroked, between normal and
 * bold.
 */
public class BoldMediumTextView extends TextView {

    public BoldMediumTextView(Context context) {
        this(context, null);
    }

    public BoldMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.8f);
    }
}
