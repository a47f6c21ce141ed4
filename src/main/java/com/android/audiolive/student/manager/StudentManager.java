package com.android.audiolive.student.manager;

import android.content.Context;
import android.content.Intent;

import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.listener.StudentCallback;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.comlib.manager.LibApplication;

import java.util.List;

/**
 * 学生端乐谱上传:打开乐谱界面,乐谱界面关闭时把结果交给请求方
 */
public class StudentManager {
    private static StudentManager instance;

    private StudentCallback callback;

    /**
     * 乐谱界面关闭时用户最后改选的乐谱
     */
    private List<MusicCourseInfo> selectedScores;

    public synchronized static StudentManager getInstance() {
        if (instance == null) {
            instance = new StudentManager();
        }
        return instance;
    }

    /**
     * 打开我的乐谱,结果由onMusicScoreBound回调一次
     */
    public void request(StudentCallback callback) {
        this.callback = callback;
        Context context = LibApplication.getInstance().getContext();
        Intent intent = new Intent(context, UploadMusicCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 乐谱界面关闭
     *
     * @param bound 是否已绑定到课程
     */
    public void onMusicScoreBound(boolean bound) {
        StudentCallback listener = callback;
        callback = null;
        if (listener != null) {
            listener.onResult(bound);
        }
    }

    public void postSelectedScores(List<MusicCourseInfo> scores) {
        selectedScores = scores;
    }
}
