/*
 * Plain data holder for a course room. It keeps a channel name, a user id and token, a second uuid
 * and token pair with the wt_ prefix, a nested RoomUserInfo, and a course length kept as a string.
 * It has only getters, setters and a toString that prints every field.
 */
package com.android.audiolive.room.bean;

/**
 * desc   : 课程信息：老师 or 学生
 */
public class RoomToken {

    private String channel_name;
    private String userid;
    private String token;
    private String wt_uuid;
    private String wt_token;
    private RoomUserInfo to_userinfo;
    /**
     * Starts as the string "0", so getCourse_length returns "0" rather than null until a value is
     * set. A caller that needs a number must parse it.
     */
    private String course_length="0";


    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWt_uuid() {
        return wt_uuid;
    }

    public void setWt_uuid(String wt_uuid) {
        this.wt_uuid = wt_uuid;
    }

    public String getWt_token() {
        return wt_token;
    }

    public void setWt_token(String wt_token) {
        this.wt_token = wt_token;
    }

    public RoomUserInfo getTo_userinfo() {
        return to_userinfo;
    }

    public void setTo_userinfo(RoomUserInfo to_userinfo) {
        this.to_userinfo = to_userinfo;
    }

    public String getCourse_length() {
        return course_length;
    }

    public void setCourse_length(String course_length) {
        this.course_length = course_length;
    }

    @Override
    public String toString() {
        // Prints course_length without quotes even though it is a string, unlike the other string
        // fields.
        return "RoomToken{" +
                "channel_name='" + channel_name + '\'' +
                ", userid='" + userid + '\'' +
                ", token='" + token + '\'' +
                ", wt_uuid='" + wt_uuid + '\'' +
                ", wt_token='" + wt_token + '\'' +
                ", to_userinfo=" + to_userinfo +
                ", course_length=" + course_length +
                '}';
    }
}
