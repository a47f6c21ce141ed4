/*
 * A tab item made of an inflated icon and title. It is set up from XML attributes at construction
 * and can be changed later through the setters.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class RoomTabLayout extends LinearLayout {

    private TextView mTitleView;
    private ImageView mIconView;

    public RoomTabLayout(Context context) {
        this(context, null);
    }

    public RoomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_room_tab_layout, this);

        mTitleView = findViewById(R.id.view_title);
        mIconView = findViewById(R.id.view_icon);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoomTabLayout);

            // Indices are positions in the RoomTabLayout styleable array: 1 is the title, 2 the
            // color, 3 the size and 0 the icon. A missing size falls back to 14 raw pixels, not
            // 14sp.
            String title = ta.getString(1);
            int titleColor = ta.getInt(2, ContextCompat.getColor(getContext(), R.color.black));
            int titleSize = ta.getDimensionPixelSize(3, 14);

            mTitleView.setText(title);
            mTitleView.setTextColor(titleColor);
            // Pixel units are used because getDimensionPixelSize already returned pixels.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            Drawable icon = ta.getDrawable(0);
            // Without an icon attribute, the image from the inflated layout stays.
            if (icon != null) {
                mIconView.setImageDrawable(icon);
            }
            ta.recycle();
        }
    }

    public void setItemTitle(String itemTitle) {
        // These null checks only matter if the inflated layout lacks the ids; otherwise both views
        // are set in the constructor.
        if (mTitleView != null) {
            mTitleView.setText(itemTitle);
        }
    }

    public void setItemTitleColor(int itemTitleColor) {
        if (mTitleView != null) {
            mTitleView.setTextColor(itemTitleColor);
        }
    }

    public void setItemTitleSize(int itemTitleSize) {
        if (mTitleView != null) {
            // The one-argument setTextSize takes sp, unlike the pixel size used for XML, so
            // setItemTitleSize(14) gives 14sp. That is larger than 14px on any screen with density
            // above 1.
            mTitleView.setTextSize(itemTitleSize);
        }
    }

    public void setIcon(Drawable icon) {
        if (mIconView != null) {
            mIconView.setImageDrawable(icon);
        }
    }
}
