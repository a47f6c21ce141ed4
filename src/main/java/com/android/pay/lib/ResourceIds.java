/*
 * Holds a fixed integer resource identifier for the application name string.
 */
package com.android.pay.lib;

public final class ResourceIds {

    public static final class StringIds {
        public static final int app_name = 0x7f0f0027;
    }
}
