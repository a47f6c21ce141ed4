/*
 * A compound view that inflates a layout holding title, subtitle and unit text views and styles
 * them from XML attributes when they are present. The setters used after creation render their
 * strings as HTML.
 */
package com.android.audiolive.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class IndexHeaderItem extends LinearLayout {
    private TextView mTitleView;
    private TextView subTitleView;
    private TextView unitView;

    public IndexHeaderItem(Context context) {
        this(context, null);
    }

    public IndexHeaderItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_mine_header_item_latyout, this);
        mTitleView = (TextView) findViewById(R.id.view_title);
        subTitleView = (TextView) findViewById(R.id.view_sub_title);
        unitView = (TextView) findViewById(R.id.view_text_unit);
        // Attributes are read only when the view comes from XML; a view created in code keeps the
        // layout's own texts and styles. The indices are positions in the IndexHeaderItem
        // styleable array, sizes fall back to 17, 11 and 11 pixels, and colors fall back to the
        // same grey.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexHeaderItem);
            String titleText = typedArray.getString(4);
            String subtitleText = typedArray.getString(1);
            String unitText = typedArray.getString(7);
            int titleColor = typedArray.getColor(5, Color.parseColor("#555555"));
            int titleSize = typedArray.getDimensionPixelSize(6, 17);
            int unitColor = typedArray.getColor(2, Color.parseColor("#555555"));
            int unitSize = typedArray.getDimensionPixelSize(3, 11);
            int subColor = typedArray.getColor(8, Color.parseColor("#555555"));
            int subSize = typedArray.getDimensionPixelSize(9, 11);
            mTitleView.setText(titleText);
            mTitleView.setTextColor(titleColor);
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels. The
            // one-argument setTextSize would treat the value as sp and scale it again.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            subTitleView.setText(subtitleText);
            subTitleView.setTextColor(unitColor);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
            unitView.setText(unitText);
            unitView.setTextColor(subColor);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subSize);
            // Recycling hands the TypedArray back to the system, so it must not be read after this
            // call.
            typedArray.recycle();
        }
    }

    public void setTitle(String title) {
        if (null != mTitleView) {
            // The string is parsed as HTML so callers can pass markup. Plain text such as "0"
            // renders unchanged.
            mTitleView.setText(Html.fromHtml(title));
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            subTitleView.setText(Html.fromHtml(subTitle));
        }
    }

    public void setUnitTitle(String unit) {
        if (null != unitView) {
            unitView.setText(Html.fromHtml(unit));
        }
    }

    public void setItemSubTitleColor(int color) {
        if (subTitleView != null) {
            subTitleView.setTextColor(color);
        }
    }
}
