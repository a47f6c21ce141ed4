/*
 * Declares the view and presenter for music scores: the presenter lists music, fetches scores by
 * course id or by key, uploads a music file by path and binds an account by user type and id. The
 * view shows score lists, upload and bind results, and loading messages.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

/**
 * Describe: 音乐谱面创作协议
 */

public interface MusicScoreContract {
    interface MusicScoreView extends BaseContract.ViewCallback {
        void showMusicScores(List<MusicCourseInfo> courseInfo);
        void showUploadSuccess(List<MusicCourseInfo> musics);
        void showBindSuccess(String userInfo);
        void showLoadingView(String msg);
    }

    /**
     * Course scores: a single uploaded score is appended to the list.
     */
    interface View extends MusicScoreView {
        /**
         * Overloads showUploadSuccess with a single item, so any class implementing View must
         * provide both forms.
         */
        void showUploadSuccess(MusicCourseInfo musicCourseInfo);
    }

    interface MusicScorePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadMusicList();
        void getMusicScores(String courseId);
        void loadMusicScores(String key);
        void uploadMusic(String musicPath);
        void bindAccount(String userType,String userId);
    }
}
