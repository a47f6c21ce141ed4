/*
 * View contract for course values: after showLoadingView, the voucher list and its change lines
 * arrive through separate calls, each with a whole list.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;

import java.util.List;

/**
 * Describe: 教育价值协议
 */

public interface CourseValuesContract {
    interface View extends BaseContract.ViewCallback {
        void showLoadingView();
        void showCourseValues(List<CourseValuesItem> items);
        void showCourseValuesLines(List<CourseValuesLines> items);
    }
}
