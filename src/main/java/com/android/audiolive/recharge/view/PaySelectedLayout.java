/*
 * A selectable row made of an icon, a title and a checkbox, inflated from view_pay_selected_layout
 * into this LinearLayout. When the view is inflated from XML, the PaySelectedLayout styleable
 * attributes set its starting icon, checked state, title, text colour and text size. After that,
 * the setters and isChecked read or change the child views directly.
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

public class PaySelectedLayout extends LinearLayout {
    private ImageView iconView;

    private TextView titleView;

    private CheckBox checkBox;

    public PaySelectedLayout(Context context) {
        this(context, null);
    }

    public PaySelectedLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySelectedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_pay_selected_layout, this);
        iconView = (ImageView) findViewById(R.id.view_icon);
        titleView = (TextView) findViewById(R.id.view_title);
        checkBox = (CheckBox) findViewById(R.id.view_check);
        if (null != attrs) {
            // Values are taken by index, so the styleable's declared order must stay: 0 icon, 1
            // checked, 2 title, 3 colour, 4 text size.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaySelectedLayout);
            String title = typedArray.getString(2);
            // The colour is read with getInt, and falls back to black when the attribute is not
            // set.
            int color = typedArray.getInt(3, ContextCompat.getColor(getContext(),R.color.black));
            // The fallback of 16 is used as raw pixels, because setTextSize below uses
            // COMPLEX_UNIT_PX.
            int textSize = typedArray.getDimensionPixelSize(4, 16);
            boolean isChecked = typedArray.getBoolean(1, false);
            Drawable icon = typedArray.getDrawable(0);
            titleView.setText(title);
            titleView.setTextColor(color);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            checkBox.setChecked(isChecked);
            iconView.setImageDrawable(icon);
            // Recycling releases the attribute array once the values have been copied out.
            typedArray.recycle();
        }
    }

    /**
     * The resource id is resolved to a Drawable before it is forwarded to the other setIcon.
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
     * Gives false when the layout has no view_check child.
     */
    public boolean isChecked() {
        if (null != checkBox) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Exposes the child CheckBox itself rather than a copy of its state.
     */
    public CheckBox getViewCheck() {
        return checkBox;
    }
}
