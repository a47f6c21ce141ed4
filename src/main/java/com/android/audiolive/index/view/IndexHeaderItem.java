/*
 * A compound view that inflates a layout with three TextViews (title, subtitle and unit) into
 * itself. When the view is created from XML, it styles each of them from the IndexHeaderItem
 * styleable attributes. The setters later replace any line's text, parsed as HTML, or the
 * subtitle's color.
 */
package com.android.audiolive.index.view;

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

    /**
     * Both shorter constructors chain to this one, so inflation happens exactly once whichever
     * constructor is used.
     */
    public IndexHeaderItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_mine_header_item_latyout, this);
        mTitleView = (TextView) findViewById(R.id.view_title);
        subTitleView = (TextView) findViewById(R.id.view_sub_title);
        unitView = (TextView) findViewById(R.id.view_text_unit);
        // When the view is created from code, attrs is null, so the TextViews keep the text and
        // styling from the layout itself.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexHeaderItem);
            String title = typedArray.getString(R.styleable.IndexHeaderItem_view_title);
            String subTitle = typedArray.getString(R.styleable.IndexHeaderItem_view_sub_title);
            String unit = typedArray.getString(R.styleable.IndexHeaderItem_view_unit_title);

            // Missing colors fall back to a grey. Missing sizes fall back to 17 and 11, and
            // getDimensionPixelSize returns these defaults as raw pixels, not dp.
            int titleColor = typedArray.getColor(R.styleable.IndexHeaderItem_view_title_color, Color.parseColor("#555555"));
            int titleSize = typedArray.getDimensionPixelSize(R.styleable.IndexHeaderItem_view_title_size, 17);

            int subTitleColor = typedArray.getColor(R.styleable.IndexHeaderItem_view_sub_title_color, Color.parseColor("#555555"));
            int subTitleSize = typedArray.getDimensionPixelSize(R.styleable.IndexHeaderItem_view_sub_title_size, 11);

            int unitColor = typedArray.getColor(R.styleable.IndexHeaderItem_view_unit_title_color, Color.parseColor("#555555"));
            int unitSize = typedArray.getDimensionPixelSize(R.styleable.IndexHeaderItem_view_unit_title_size, 11);

            mTitleView.setText(title);
            mTitleView.setTextColor(titleColor);
            // Sizes are applied in pixels because getDimensionPixelSize has already converted any
            // dp or sp value from XML.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            subTitleView.setText(subTitle);
            subTitleView.setTextColor(subTitleColor);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

            unitView.setText(unit);
            unitView.setTextColor(unitColor);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);

            // Recycling hands the TypedArray back to the system, so it must come after the last
            // read from it.
            typedArray.recycle();
        }
    }

    /**
     * Text is parsed by Html.fromHtml, so callers may pass markup, and plain values such as "0"
     * show unchanged. The null check covers a layout that lacks this view.
     */
    public void setTitle(String text) {
        if (null != mTitleView) {
            mTitleView.setText(Html.fromHtml(text));
        }
    }

    public void setSubTitle(String text) {
        if (null != subTitleView) {
            subTitleView.setText(Html.fromHtml(text));
        }
    }

    public void setUnitTitle(String text) {
        if (null != unitView) {
            unitView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Changes only the subtitle's color; the title and unit keep theirs.
     */
    public void setItemSubTitleColor(int color) {
        if (null != subTitleView) {
            subTitleView.setTextColor(color);
        }
    }
}
