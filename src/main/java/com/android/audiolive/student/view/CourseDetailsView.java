/*
 * A LinearLayout that inflates a details layout with a title, subtitle, content text and a star
 * rating. The values can come from CourseDetailsView XML attributes when the view is inflated, or
 * be set later through the setters.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.view.StarGradeView;

public class CourseDetailsView extends LinearLayout {

    private TextView mTitleView;
    private TextView subTitleView;
    private TextView contentView;
    private StarGradeView starView;

    public CourseDetailsView(Context context) {
        this(context, null);
    }

    public CourseDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_course_details_layout, this);
        mTitleView = findViewById(R.id.view_title);
        subTitleView = findViewById(R.id.view_subtitle);
        contentView = findViewById(R.id.view_content);
        starView = findViewById(R.id.rating_star);
        if (attrs != null) {
            // Attributes are read by position in the styleable array: 3 is the title, 2 the
            // subtitle, 0 the content and 1 the star count, which defaults to 1. The array is
            // recycled after reading; without attrs the views keep the layout's own values.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseDetailsView);
            String title = typedArray.getString(3);
            String subTitle = typedArray.getString(2);
            String content = typedArray.getString(0);
            int count = typedArray.getInt(1, 1);
            mTitleView.setText(title);
            subTitleView.setText(subTitle);
            contentView.setText(content);
            // The star count goes first; setStar passes the same 5, 1 and 1 as the remaining
            // arguments.
            starView.setStars(count, 5, 1, 1);
            typedArray.recycle();
        }
    }

    public void setStar(int star) {
        // The views are looked up in init during construction, so these checks only skip updates
        // if the layout lacks a view id.
        if (starView != null) {
            starView.setStars(star, 5, 1, 1);
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);

        }
    }
}
