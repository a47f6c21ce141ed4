package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.audiolive.main.bean.DateSchooItem;

import java.util.List;

/**
 * View and presenter pair for the course schedule screen.
 */
public interface CourseScheduleContract {

    interface CourseScheduleView extends ViewCallback {
        /**
         * 显示加载布局
         */
        void showLoadingView();

        /**
         * 显示日期
         *
         * @param lstDates        日期项数据
         * @param isLoadMorePages 是否加载更多页
         */
        void showDates(List<DateSchooItem> lstDates, boolean isLoadMorePages);

        /**
         * 显示信息
         *
         * @param strYy         年份
         * @param strMonth      月份
         * @param strDay        日期
         */
        void showDateInfo(String strYy, String strMonth, String strDay);

        /**
         * 显示课程
         *
         * @param lstSchedules  课程表数据
         */
        void showCourses(List<CourseScheduleInfo> lstSchedules);
    }

    /**
     * loadNextPage and refreshSchedule take no arguments, so any date or page they need has to be
     * held by the presenter between calls.
     */
    interface CourseSchedulePresenter<T> extends PresenterContract<T> {
        /**
         * 获取课程表
         *
         * @param strDate 日期信息
         */
        void fetchSchedule(String strDate);

        /**
         * 加载下一页
         */
        void loadNextPage();

        /**
         * 刷新
         */
        void refreshSchedule();
    }

}
