/*
 * Enumerates the playback states a video player can report, from preparing and buffering through
 * pause, stop and completion, plus a non-WiFi connection notice and errors.
 */
package com.android.live.player.lib.model;

public enum VideoPlayerState {
    /**
     * 播放器准备状态
     */
    MUSIC_PLAYER_PREPARE,
    /**
     * 播放缓冲
     */
    MUSIC_PLAYER_BUFFER,
    /**
     * 播放器准备开始
     */
    MUSIC_PLAYER_START,
    /**
     * 暂停播放
     */
    MUSIC_PLAYER_PAUSE,
    /**
     * 继续播放
     */
    MUSIC_PLAYER_PLAY,
    /**
     * 停止播放
     */
    MUSIC_PLAYER_STOP,
    /**
     * 播放完成
     */
    MUSIC_PLAYER_COMPLETION,
    /**
     * 非WIFI连接
     */
    MUSIC_PLAYER_MOBILE,
    /**
     * 播放失败
     */
    MUSIC_PLAYER_ERROR
}
