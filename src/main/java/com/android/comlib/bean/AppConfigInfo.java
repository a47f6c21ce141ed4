package com.android.comlib.bean;

/**
 * Channel config packed into the APK (META-INF/channelconfig.json): the site and soft ids sent
 * with the app's logs.
 */
public class AppConfigInfo {

    private String site_id;
    private String soft_id;

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }
}
