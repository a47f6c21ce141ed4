/*
 * A compound row built from an icon, a title and a checkbox, inflated from
 * view_pay_mini_selected_layout into this LinearLayout. When the view is created from XML, its
 * initial icon, checked state, title, text colour and text size are taken from attributes in the
 * PaySelectedLayout styleable. The setters and isChecked then work on the inflated children.
 */
package com.android.audiolive.recharge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class PayMiniSelectedLayout extends LinearLayout {
    private ImageView iconView;

    private TextView titleView;

    private CheckBox checkBox;

    public PayMiniSelectedLayout(Context context) {
        this(context, null);
    }

    public PayMiniSelectedLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMiniSelectedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_pay_mini_selected_layout, this);
        iconView = (ImageView) findViewById(R.id.view_icon);
        titleView = (TextView) findViewById(R.id.view_title);
        checkBox = (CheckBox) findViewById(R.id.view_check);
        if (null != attrs) {
            // Attributes are read by position in the PaySelectedLayout styleable array, so the
            // code depends on its declared order: 0 icon, 1 checked, 2 title, 3 colour, 4 text
            // size.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaySelectedLayout);
            String title = typedArray.getString(2);
            // The colour is read as a plain integer, with black as the default when the attribute
            // is absent.
            int color = typedArray.getInt(3, ContextCompat.getColor(getContext(), R.color.black));
            // The default of 16 is in pixels, because the value is applied with COMPLEX_UNIT_PX
            // and is not converted from sp.
            int textSize = typedArray.getDimensionPixelSize(4, 16);
            boolean isChecked = typedArray.getBoolean(1, false);
            Drawable icon = typedArray.getDrawable(0);
            titleView.setText(title);
            titleView.setTextColor(color);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            checkBox.setChecked(isChecked);
            iconView.setImageDrawable(icon);
            // The TypedArray is returned to the system after all values have been read.
            typedArray.recycle();
        }
    }

    /**
     * Looks up the drawable for the resource id and then passes it to the Drawable overload.
     */
    public void setIcon(int redId) {
        this.setIcon(ContextCompat.getDrawable(getContext(), redId));
    }

    public void setIcon(Drawable drawable) {
        if (null != iconView) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setChecked(boolean isCheck) {
        if (null != checkBox) {
            checkBox.setChecked(isCheck);
        }
    }

    /**
     * Returns false when no checkbox was found in the inflated layout.
     */
    public boolean isChecked() {
        if (null != checkBox) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Returns the inner CheckBox instance itself, so any change made through it also shows in
     * isChecked.
     */
    public CheckBox getViewCheck() {
        return checkBox;
    }
}
