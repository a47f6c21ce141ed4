/*
 * Declares what a presenter can ask of the organisation course list screen: show a loading state
 * and deliver rows, on top of the base view callbacks.
 */
package com.android.audiolive.teacher.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.teacher.bean.CourseOriItem;

import java.util.List;

/**
 * MVP contract of the organisation course list.
 */
public interface CourseOrgContract {

    interface CourseOrgView extends BaseContract.ViewCallback {

        void showLoadingView();

        /**
         * Receives the parsed organisation course rows; the method name is shared with the voucher
         * screen, but the rows here are CourseOriItem.
         */
        void showCourseValues(List<CourseOriItem> items);
    }
}
