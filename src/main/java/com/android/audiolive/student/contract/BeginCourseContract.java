/*
 * Pairs a view that shows a list of BeginCourseInfo and a loading message with a presenter whose
 * loadBeginCourses takes no arguments.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.BeginCourseInfo;

import java.util.List;

/**
 * Describe: 我的课程协议
 */

public interface BeginCourseContract {
    interface BeginCourseView extends BaseContract.ViewCallback {
        void showBeginCourses(List<BeginCourseInfo> courseInfo);
        void showLoadingView(String msg);
    }

    interface BeginCoursePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadBeginCourses();
    }
}
