/*
 * Lazily created singleton whose two hooks for the student score screen take their arguments and
 * return without keeping them.
 */
package com.android.audiolive.student.manager;

import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

/**
 * 学生端乐谱界面关闭时的通知。打开乐谱界面并等待结果的请求方只在未编入构建的 index 我的页面中,
 * 构建内没有请求方,所以这些通知不做任何事
 */
public class StudentManager {
    private static StudentManager instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static StudentManager getInstance() {
        if (instance == null) {
            instance = new StudentManager();
        }
        return instance;
    }

    /**
     * 乐谱界面关闭
     *
     * @param bound 是否已绑定到课程
     */
    public void onMusicScoreBound(boolean bound) {
    }

    public void postSelectedScores(List<MusicCourseInfo> scores) {
    }
}
