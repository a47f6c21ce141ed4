/*
 * Lays out a settings row in code: a weighted title taking the spare width, then the value text
 * and an arrow. The title is read once from the layout attributes. Only the value changes after
 * construction, through setSubTitle.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * Profile settings row: the title (android:text in the layout) on the left, the chosen value
 * (HTML, so parts can be coloured) and a "›" on the right.
 */
public class StudentUserDataSetting extends LinearLayout {

    private final TextView subTitleView;

    public StudentUserDataSetting(Context context) {
        this(context, null);
    }

    public StudentUserDataSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ScreenUtils screen = ScreenUtils.getInstance();
        setPadding(screen.dpToPx(16), 0, screen.dpToPx(16), 0);
        setMinimumHeight(screen.dpToPx(52));
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (attrs != null) {
            // Reads only android:text from the XML attributes; when the row is built in code with
            // no attributes, the title stays empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            // The TypedArray is recycled once its single value has been read.
            a.recycle();
        }
        // Width 0 with weight 1 gives the title all the width left after the value and arrow,
        // which pushes those two to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(subTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextColor(Color.parseColor("#BBBBBB"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setPadding(screen.dpToPx(8), 0, 0, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSubTitle(String subTitle) {
        // Null clears the value; any other text is parsed as HTML, so markup such as font colour
        // tags is rendered.
        subTitleView.setText(Html.fromHtml(subTitle == null ? "" : subTitle));
    }
}
