// Stand-in for the kk securityhttp library's GoagalInfo: device facts sent with requests. Only the
// install uid is used: a random UUID made on first use and kept in the app's SharedPreferences.
package com.kk.securityhttp.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoagalInfo {
    private static final String PREFS = "goagal_info";
    private static final String KEY_UID = "uid";
    private static final GoagalInfo INSTANCE = new GoagalInfo();
    private String uid;

    public static GoagalInfo get() {
        return INSTANCE;
    }

    public synchronized String getUid(Context context) {
        if (uid == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_UID, uid).apply();
            }
        }
        return uid;
    }
}
