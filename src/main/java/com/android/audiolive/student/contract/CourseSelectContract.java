/*
 * View contract for the booking filters: CoursePresenter calls showLoadingView before each
 * request, then showClasses or showTimes with the list on success.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;

import java.util.List;

/**
 * Describe: 乐器分类、上课时间筛选协议
 */

public interface CourseSelectContract {
    interface SelectView extends BaseContract.ViewCallback {
        void showLoadingView();
        void showClasses(List<InstrumentClass> list);
        void showTimes(List<InstrumentInfo> list);
    }
}
