/*
 * Same shape as the comment report contract, but keyed by course id. The presenter loads report
 * info and posts a report with CourseReportParams, and the view shows loading, a CourseReportInfo,
 * or a CallResult.
 */
package com.android.audiolive.room.contract2;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;

/**
 * desc   : 课程举报contract
 */
public interface CourseReportContract {
    /**
     * 课程举报View
     */
    interface CourseReportView extends BaseContract.ViewCallback {
        /**
         * 显示加载中
         */
        void showLoadingView();

        /**
         * 显示举报信息
         *
         * @param info
         */
        void showReportInfo(CourseReportInfo info);

        /**
         * 显示提交成功
         */
        void showPostSuccess(CallResult callResult);

    }

    /**
     * Both calls take the same course id; posting also needs the filled-in params.
     */
    interface CourseReportPresenter<T> extends BaseContract.PresenterContract<T> {
        void loadReportInfo(String courseId);

        void postReport(String courseId, CourseReportParams params);
    }
}
