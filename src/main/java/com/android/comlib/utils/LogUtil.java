/*
 * Sends log messages to android.util.Log under one shared switch. Each level method forwards the
 * tag and message to the matching Log call only while enabled is true. debug, info and error just
 * delegate to d, i and e.
 */
package com.android.comlib.utils;

import android.util.Log;

public class LogUtil {
    /**
     * This is static, so it is shared by every caller in the process. Setting it to false silences
     * all five levels and their aliases at once.
     */
    public static boolean enabled = true;

    public static void d(String Tag, String content) {
        if (enabled) {
            Log.d(Tag, content);
        }
    }

    public static void e(String Tag, String content) {
        if (enabled) {
            Log.e(Tag, content);
        }
    }

    public static void v(String Tag, String content) {
        if (enabled) {
            Log.v(Tag, content);
        }
    }

    public static void w(String Tag, String content) {
        if (enabled) {
            Log.w(Tag, content);
        }
    }

    public static void i(String Tag, String content) {
        if (enabled) {
            Log.i(Tag, content);
        }
    }

    /** Same as d/i/e: the names most callers use. */
    public static void debug(String Tag, String content) { d(Tag, content); }

    public static void info(String Tag, String content) { i(Tag, content); }

    public static void error(String Tag, String content) { e(Tag, content); }
}
