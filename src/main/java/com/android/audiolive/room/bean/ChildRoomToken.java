/*
 * Holds the credentials a sub-window needs to join a channel: its uid, token and channel name,
 * plus the owning userid and an is_use flag. Every field is a String exposed through a plain
 * getter and setter pair.
 */
package com.android.audiolive.room.bean;

/**
 * Description: 子房间Token
 */
public class ChildRoomToken {
    /**
     * Kept as a String like the other fields, so any numeric form the server sends must be parsed
     * by the caller.
     */
    private String userid;
    private String subview_uid;      //子窗口uid
    private String subview_token;   //子窗口token
    private String channel_name;   //子窗口channel
    private String is_use;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSubview_uid() {
        return subview_uid;
    }

    public void setSubview_uid(String subview_uid) {
        this.subview_uid = subview_uid;
    }

    public String getSubview_token() {
        return subview_token;
    }

    public void setSubview_token(String subview_token) {
        this.subview_token = subview_token;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }
}
