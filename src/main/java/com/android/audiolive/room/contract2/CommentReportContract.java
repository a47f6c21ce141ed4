/*
 * Pairs a view and a presenter interface for reporting a comment. The presenter loads report data
 * and posts a report, each keyed by a comment id. The view shows a loading state, a
 * LiveCommentData, or a CallResult.
 */
package com.android.audiolive.room.contract2;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;

public interface CommentReportContract {
    /**
     * 评论举报View
     */
    interface CommentReportView extends BaseContract.ViewCallback {
        /**
         * 显示加载中
         */
        void showLoadingView();

        /**
         * 显示举报信息
         *
         * @param info
         */
        void showReportInfo(LiveCommentData info);

        /**
         * 显示提交成功
         */
        void showPostSuccess(CallResult callResult);

    }

    /**
     * T is passed straight through to BaseContract.PresenterContract.
     */
    interface CommentReportPresenter<T> extends BaseContract.PresenterContract<T> {
        void loadCommentReport(String commentId);

        void postCommentReport(String commentId, CourseReportParams params);
    }
}
