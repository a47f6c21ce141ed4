/*
 * Declares the view and presenter for the anchor screen: the presenter loads anchor data by type
 * and uploads actor, songs and instruction text, and the view receives the user info, the course
 * data and a loading state.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;

/**
 * Describe: 主播研讨协议
 */

public interface AnchorContract {
    interface AnchorView extends BaseContract.ViewCallback {
        void showUserInfo(AnchorInfo anchorInfo);
        void showCourseAnchor(CourseAnchorData courseAnchorList);
        void showLoadingView();
    }

    interface AnchorPresenter<T> extends BaseContract.PresenterContract<T> {
        void loadAnchor(String type);
        void uploadAnchorInfo(String actor,String songs,String instruction);
    }
}
