/*
 * Declares the micro-course video detail view and presenter: the presenter loads details and
 * collects or uncollects a video by id, and the view gets the details or an error with code and
 * message, plus a CallResult for each collect and uncollect call.
 */
package com.android.audiolive.student.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;

/**
 * Describe: 微课视频详情
 */

public interface MicrosVideoContract {
    interface MicrosVideoView extends BaseContract.ViewCallback {
        void showLoadingView(String msg);
        void showMicrosVideoDetails(MicrosCourseVideoDetails videoDetails);
        void showMicrosVideoDetailsError(String code,String msg);
        void showCollectResult(CallResult detail);
        void showUnCollectResult(CallResult detail);
    }

    interface MicrosVideoPresenter<T> extends BaseContract.PresenterContract<T> {
        void loadVideoDetails(String id);
        void collectVideo(String id);
        void uncollectVideo(String id);
    }
}
