/*
 * Serializable holder for one string value, wangzhuan, with a getter, a setter and a toString that
 * quotes the value.
 */
package com.android.audiolive.index.bean;

import java.io.Serializable;

public class HostInfo implements Serializable {

    private String wangzhuan;

    public String getWangzhuan() {
        return wangzhuan;
    }

    public void setWangzhuan(String wangzhuan) {
        this.wangzhuan = wangzhuan;
    }

    @Override
    public String toString() {
        return "HostInfo{" +
                "wangzhuan='" + wangzhuan + '\'' +
                '}';
    }
}
