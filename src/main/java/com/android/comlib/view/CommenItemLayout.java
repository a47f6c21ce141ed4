/*
 * Builds a settings row in code as a vertical stack of three children: a 10 dp grey gap, a 52 dp
 * horizontal row with an icon, a title and a "›" arrow, and a one-pixel divider. The title is set
 * through setItemTitle, and the icon is reached through getItemIcon so callers can set its image.
 * showSpace and showLine switch the gap and the divider between VISIBLE and GONE, so a hidden one
 * also takes no height.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * A settings row: an optional grey gap above, then icon, title and a "›" arrow, then an optional
 * divider line below.
 */
public class CommenItemLayout extends LinearLayout {

    private final View spaceView;
    private final ImageView iconView;
    private final TextView titleView;
    private final View lineView;

    public CommenItemLayout(Context context) {
        this(context, null);
    }

    /**
     * Both parts start out visible. A list usually hides the gap on rows after the first, and
     * hides the line on the last row.
     */
    public CommenItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScreenUtils screen = ScreenUtils.getInstance();
        spaceView = new View(context);
        spaceView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        addView(spaceView, new LayoutParams(LayoutParams.MATCH_PARENT, screen.dpToPx(10)));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(screen.dpToPx(16), 0, screen.dpToPx(16), 0);
        iconView = new ImageView(context);
        // The row is itself a LinearLayout, so this class's inherited LinearLayout.LayoutParams
        // suit its children.
        row.addView(iconView, new LayoutParams(screen.dpToPx(22), screen.dpToPx(22)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // With zero width and weight 1 the title takes all the free width, which pushes the arrow
        // to the right edge.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = screen.dpToPx(12);
        row.addView(titleView, titleParams);
        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextColor(Color.parseColor("#BBBBBB"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        row.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, screen.dpToPx(52)));

        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The height is one raw pixel, not dp, so the line stays a hairline on every density. Its
        // 16 dp left margin lines up with the row's padding.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = screen.dpToPx(16);
        addView(lineView, lineParams);
    }

    public void setItemTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The icon has no setter of its own; callers set the image on the returned view.
     */
    public ImageView getItemIcon() {
        return iconView;
    }

    public void showLine(boolean show) {
        lineView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSpace(boolean show) {
        spaceView.setVisibility(show ? VISIBLE : GONE);
    }
}
