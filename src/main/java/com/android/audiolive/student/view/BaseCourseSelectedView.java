/*
 * Base LinearLayout for the course-selection panels. It creates its own CoursePresenter and
 * attaches itself as that presenter's view during construction. Every SelectView callback is empty
 * here, so subclasses override only the ones they need.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.contract.CourseSelectContract;
import com.android.audiolive.student.presenter.CoursePresenter;

import java.util.List;

public class BaseCourseSelectedView extends LinearLayout implements CourseSelectContract.SelectView{

    /**
     * Field initializers run before the constructor body, so the presenter already exists when
     * attachView is called below.
     */
    protected CoursePresenter presenter = new CoursePresenter();

    public BaseCourseSelectedView(Context context) {
        this(context, null);
    }

    public BaseCourseSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCourseSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter.attachView(this);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showClasses(List<InstrumentClass> list) {

    }

    @Override
    public void showTimes(List<InstrumentInfo> list) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorMsg, String otherMsg) {

    }



}
