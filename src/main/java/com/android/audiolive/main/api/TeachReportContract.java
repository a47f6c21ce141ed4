/*
 * Connects the teaching review screen with its presenter: the presenter loads reviews by course id
 * and page number, and the view shows a loading layout chosen by an int flag and then the
 * TeachReportItem list.
 */
package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;
import com.android.audiolive.main.bean.TeachReportItem;

import java.util.List;

public interface TeachReportContract {

    interface TeachReportView extends ViewCallback {
        /**
         * 显示加载布局
         *
         * @param nflag 加载状态
         */
        void showLoadingView(int nflag);

        /**
         * 显示点评
         *
         * @param lstReports 点评数据
         */
        void showReports(List<TeachReportItem> lstReports);
    }

    interface TeachReportPresenter<T> extends PresenterContract<T> {
        /**
         * 加载教学点评
         *
         * @param strChatId 课程ID
         * @param nPageNum  加载页面
         */
        void loadReport(String strChatId, int nPageNum);
    }

}
