/*
 * Builds the map of device and app fields that is sent with requests, collecting values from the
 * device, the app's package info, the channel configuration and the user session. A fresh map is
 * created on each call, so callers may add their own entries.
 */
package com.android.audiolive.net;

import android.os.Build;

import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.AgentConfig;
import com.android.comlib.manager.ApkManager;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.FileNameUtils;
import com.kk.securityhttp.domain.GoagalInfo;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        String deviceId = FileNameUtils.getInstance()
                .getDeviceId(LibApplication.getInstance().getContext());
        params.put("syscode", "YOUR_SYSCODE");
        params.put("device_id", deviceId);
        params.put("package_name", ApkManager.getInstance().getPackageName());
        params.put("um_channel", AgentConfig.getInstance().getChannel());
        params.put("imeil", GoagalInfo.get()
                .getUid(LibApplication.getInstance().getContext()));
        // The brand is prefixed only when the model does not already contain it (a case-sensitive
        // check); for example brand "google", model "Pixel 5" and release "11" give "google Pixel
        // 5 11".
        params.put("sys_version", Build.MODEL.contains(Build.BRAND) ? Build.MODEL + " " + Build.VERSION.RELEASE :
                Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        params.put("app_version", FileNameUtils.getInstance()
                .formatVersionCode(FileNameUtils.getInstance().getVersionCode()));
        params.put("app_name", ApkManager.getInstance().getAppName());
        // Sends "1" for a teacher build and "0" otherwise.
        params.put("req_source", UserSession.getInstance().isTeacherBuild() ? "1" : "0");
        return params;
    }

    public static String getSuccessCode() {
        return "10000";
    }
}
