/*
 * Declares the view and presenter for booking a course: the presenter loads weeks, checks a time
 * slot against a course for conflicts and submits a booking with a custom name and the chosen
 * weeks. The view shows slot lists, weeks, the user's identity mark and a success result, or an
 * error with message and code.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.List;

/**
 * Describe: 预约课程协议
 */

public interface MakeCourseContract {

    interface MakeCourseView extends BaseContract.ViewCallback {
        void showLoadingView(String msg);
        void showPublishLists(List<PublishInto> publishLists);
        void showWeeks(List<WeekInfo> weekInfos);
        void showIdentityType(String userIdentityMark);

        void showMakeCourseSuccess(MakeCourseResult data);

        void showMakeCourseError(String msg,String code);
    }

    interface MakeCoursePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadWeeks();
        void submitCourse(String course_id, String custom_name, List<WeekInfo> weekInfos);
        void checkCourseConflict(String time_id, String course_id);
    }
}
