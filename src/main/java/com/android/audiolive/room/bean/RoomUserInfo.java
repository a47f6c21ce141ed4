/*
 * Read-only id, nickname and avatar of the other room party; RoomTeachController.setToUserInfo
 * copies the nickname and avatar into its header views.
 */
package com.android.audiolive.room.bean;

/**
 * The other party of the live room.
 */
public class RoomUserInfo {
    private String userid;
    private String nickname;
    private String avatar;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
