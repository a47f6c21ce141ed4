package com.android.audiolive.bean;

/**
 * Call signalling payload sent over IM: text, the sender's id, avatar and nickname, the course and the
 * send time (epoch ms as text). to_userid is filled in by the receiver with the sender's peer id.
 */
public class MessageCall {
    private String content;
    private String uid;
    private String to_userid;
    private String avatar;
    private String nickname;
    private String course_id;
    private String send_time;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTo_userid() {
        return to_userid;
    }

    public void setTo_userid(String to_userid) {
        this.to_userid = to_userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
