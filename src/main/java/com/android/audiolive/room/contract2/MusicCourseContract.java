/*
 * Declares the view and presenter interfaces for a music course screen, covering the room token
 * fetch, the course music list, leaving the room and stopping the course. The view has one success
 * and one error callback each for the room token and the music list, and each error callback
 * carries a result string and a message.
 */
package com.android.audiolive.room.contract2;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;

import java.util.List;

/**
 * desc   : 音乐课程contract
 */
public interface MusicCourseContract {
    /**
     * MusicCourseView
     */
    interface MusicCourseView extends BaseContract.ViewCallback {
        /**
         * 显示加载中
         */
        void showLoadingView(String result);

        /**
         * 显示房间token
         */
        void showRoomToken(RoomToken data);

        /**
         * 显示房间token获取错误
         */
        void showRoomTokenError(String result, String msg);

        /**
         * 显示课程音乐信息
         */
        void showCourseMusic(List<MusicCourseInfo> result);

        /**
         * 显示课程获取失败信息
         */
        void showCourseError(String result, String msg);
    }

    /**
     * Room token and course music each have a request method that takes an extra user id and a
     * load method that takes only the course id. requestCourseInfo takes a from id instead.
     */
    interface MusicCoursePresenter<T> extends BaseContract.PresenterContract<T> {
        /**
         * 请求课程初始数据
         */
        void requestCourseInfo(String courseId, String fromId);

        /**
         * 获取房间token
         */
        void requestRoomToken(String courseId, String uid);


        /**
         * 请求课程音乐
         */
        void requestCourseMusic(String courseId, String uid);

        /**
         * 获取音乐课接口
         */
        void loadCourseMusic(String courseId);

        /**
         * 获取房间授权
         */
        void loadRoomToken(String courseId);


        /**
         * 退出房间
         */
        void leaveRoom(String courseId);


        /**
         * 退课
         */
        void stopCourse(String courseId);

    }
}
