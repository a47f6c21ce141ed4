package com.android.audiolive.teacher.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.teacher.bean.MicroInfo;

import java.util.List;

/**
 * MVP contract of the teacher's micro courses: the list of uploaded ones and the upload of a new
 * one.
 */
public interface MicroSelectedContract {

    interface MicroSelectedView extends BaseContract.ViewCallback {

        void showLoadingView(String loadingType);

        void showMusicScores(List<MicroInfo> lists);

        void deteleUploadSuccess();

        void uploadSuccess();
    }
}
