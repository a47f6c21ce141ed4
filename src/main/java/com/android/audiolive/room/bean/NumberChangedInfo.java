/*
 * Holds a single integer online count for a change-in-headcount notice, read and written through a
 * getter and setter.
 */
package com.android.audiolive.room.bean;

/**
 * desc   : 人数变化通知
 */
public class NumberChangedInfo {

    private int onlineNumer;

    public int getOnlineNumer() {
        return onlineNumer;
    }

    public void setOnlineNumer(int onlineNumer) {
        this.onlineNumer = onlineNumer;
    }
}
