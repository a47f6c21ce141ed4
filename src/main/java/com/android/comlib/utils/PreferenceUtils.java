package com.android.comlib.utils;

/**
 * The app's preferences ({@link SharedPreferencesUtil}) under the name the main screen uses.
 */
public class PreferenceUtils extends SharedPreferencesUtil {
}
