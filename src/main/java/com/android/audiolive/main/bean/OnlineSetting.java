package com.android.audiolive.main.bean;

/**
 * Online live-course setting. type "1" offers both main course and practice; any other type
 * offers practice only.
 */
public class OnlineSetting {
    private String type;

    public String getType() {
        return type;
    }
}
