package com.android.audiolive.room.bean;

/**
 * A tip shown to the teacher at the given second of the lesson.
 */
public class RoomTipsText {
    private String content;
    private int second;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
