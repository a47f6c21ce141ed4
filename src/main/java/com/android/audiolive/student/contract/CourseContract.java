/*
 * Declares the view and presenter for course lists: the presenter fetches course items by page or
 * filtered by class, user type and id, and make items by platform or page, and the view receives
 * them as CourseDataItem or MakesDataItem lists.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MakesDataItem;

import java.util.List;

/**
 * Describe: 课程协议
 */

public interface CourseContract {
    interface CourseView extends BaseContract.ViewCallback {
        void showCourses(List<CourseDataItem> courseInfo);
        void showMakes(List<MakesDataItem> makesInfo);
        /**
         * The loading state is keyed by an int type rather than a message.
         */
        void showLoadingView(int type);
    }

    interface CoursePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadCourses(int page);
        void loadCourseList(String liveClass,String userType,String userId,int page);
        void loadMakes(String userType,String userId,String platform);
        void loadMakesPage(String platform,int page);
    }
}
