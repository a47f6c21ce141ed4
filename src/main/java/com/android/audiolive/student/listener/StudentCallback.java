package com.android.audiolive.student.listener;

/**
 * 学生端请求结果回调
 */
public interface StudentCallback {
    /**
     * @param success 乐谱是否已绑定到课程
     */
    void onResult(boolean success);
}
