/*
 * Holds the sdkappid, userid and usersig strings as a plain bean with getters and setters.
 */
package com.android.audiolive.bean;

public class TXConfigInfo {
    private String sdkappid;
    private String userid;
    private String usersig;

    public String getSdkappid() {
        return sdkappid;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    /**
     * Includes the usersig value verbatim, so logging this object writes that string out in full.
     */
    @Override
    public String toString() {
        return "TXConfigInfo{" +
                "sdkappid='" + sdkappid + '\'' +
                ", userid='" + userid + '\'' +
                ", usersig='" + usersig + '\'' +
                '}';
    }
}
