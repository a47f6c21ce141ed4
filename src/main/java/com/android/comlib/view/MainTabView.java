/*
 * Builds an icon-over-title cell in code and keeps the title colour in step with the cell's
 * selected state. The constructor adds a 24 dp ImageView and an 11 sp TextView, then starts
 * unselected. setTabSelected sets the view's selected state, which passes down to the children so
 * a state-list icon switches, and picks the title colour by hand.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * One cell of the bottom tab bar: icon over title. The icon may be a state-list drawable; the
 * cell's selected state switches it and the title colour.
 */
public class MainTabView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int size = ScreenUtils.getInstance().dpToPx(24);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the unselected title colour from the start, so a cell never shows the TextView's
        // default colour.
        setTabSelected(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
        // The title colour is chosen here because the TextView has no colour state list of its
        // own.
        titleView.setTextColor(selected ? Color.parseColor("#47BBB0") : Color.parseColor("#999999"));
    }
}
