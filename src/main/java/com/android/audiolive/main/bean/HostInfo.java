/*
 * Serializable holder for a single string field, wangzhuan, with a getter, a setter and a toString
 * that prints it quoted.
 */
package com.android.audiolive.main.bean;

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
