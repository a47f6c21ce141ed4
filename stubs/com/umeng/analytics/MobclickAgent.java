// Stand-in for Umeng analytics' MobclickAgent: page-time statistics, sent nowhere (calls do nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
