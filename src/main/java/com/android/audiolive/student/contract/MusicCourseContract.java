/*
 * Declares a view for music course lists with a loading state, and a presenter that loads them by
 * type.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

/**
 * Describe: 音乐曲目教程协议
 */

public interface MusicCourseContract {
    interface MusicCourseView extends BaseContract.ViewCallback {
        void showCourseMusic(List<MusicCourseInfo> courseInfo);
        void showLoadingView();
    }

    /**
     * CourseView adds no members of its own; it is MusicScoreContract.View under this contract's
     * name.
     */
    interface CourseView extends MusicScoreContract.View {
    }

    interface MusicCoursePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadCourseMusic(String type);
    }
}
