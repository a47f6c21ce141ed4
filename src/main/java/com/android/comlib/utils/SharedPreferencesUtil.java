/*
 * Stores typed key-value pairs in one SharedPreferences file named after the package name followed
 * by "audiolive", opened private and multi-process. init opens it from a given context. Otherwise
 * getEditor and getSharedPreferences open it lazily through LibApplication's context the first
 * time either is used. Put methods commit synchronously on the calling thread, and get methods
 * return the given default, or a fixed one, when a key is missing.
 */
package com.android.comlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import java.util.Set;

public class SharedPreferencesUtil {
    private final static String TAG = "SharedPreferencesUtil";

    private volatile static SharedPreferencesUtil instance;
    /**
     * This is static, so every instance uses the same file handle, and a later init call replaces
     * it.
     */
    private static SharedPreferences preferences;

    public synchronized static SharedPreferencesUtil getInstance() {
        synchronized (SharedPreferencesUtil.class) {
            if (instance == null) {
                instance = new SharedPreferencesUtil();
            }
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    public synchronized void init(Context context) {
        // Context.MODE_MULTI_PROCESS is ORed onto MODE_PRIVATE, so both modes apply to this file.
        preferences = context.getSharedPreferences(context.getPackageName() + "audiolive",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences.Editor getEditor() {
        if (preferences == null) {
            preferences = LibApplication.getInstance().getContext().getSharedPreferences(LibApplication.getInstance().getContext().getPackageName() + "audiolive", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        // Each call returns a new Editor, so every put method below writes and commits its single
        // key alone.
        return preferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            preferences = LibApplication.getInstance().getContext().getSharedPreferences(LibApplication.getInstance().getContext().getPackageName() + "audiolive", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    //存入值
    public boolean putString2(String key, String value) {
        // A null or empty value is stored as "", so getString later returns "" rather than the
        // default for this key.
        getEditor().putString(key, TextUtils.isEmpty(value) ? "" : value).commit();
        return true;
    }

    //存入值
    public boolean putInt2(String key, int value) {
        // The return value is always true, whatever commit reports.
        getEditor().putInt(key, value).commit();
        return true;
    }

    public boolean putInt(String key, int value) {
        return putInt2(key, value);
    }

    //存入值
    public boolean putLong2(String key, long value) {
        getEditor().putLong(key, value).commit();
        return true;
    }

    //存入值
    public boolean putBoolean2(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
        return true;
    }

    //存入值
    public boolean putFloat2(String key, float value) {
        getEditor().putFloat(key, value).commit();
        return true;
    }

    //存入值
    public boolean putStringSet2(String key, Set<String> value) {
        if (value != null) {
            // A null set is skipped, and any set already stored under the key stays in place.
            getEditor().putStringSet(key, value).commit();
        }
        return true;
    }

    //获取值
    public String getString(String key) {
        // A missing key yields "". getInt, getLong, getFloat and getBoolean below fall back to 0,
        // 0, 0.0 and false in the same way.
        return getString(key, "");
    }

    //获取值
    public String getString(String key, String defaultVal) {
        return getSharedPreferences().getString(key, defaultVal);
    }

    //获取值
    public int getInt(String key) {
        return getInt(key, 0);
    }

    //获取值
    public int getInt(String key, int defaultVal) {
        return getSharedPreferences().getInt(key, defaultVal);
    }

    //获取值
    public long getLong(String key) {
        return getLong(key, 0l);
    }

    //获取值
    public long getLong(String key, long defaultVal) {
        return getSharedPreferences().getLong(key, defaultVal);
    }

    //获取值
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    //获取值
    public float getFloat(String key, float defaultVal) {
        return getSharedPreferences().getFloat(key, defaultVal);
    }

    //获取值
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    //获取值
    public boolean getBoolean(String key, boolean defaultVal) {
        return getSharedPreferences().getBoolean(key, defaultVal);
    }

    //获取值
    public Set<String> getStringSet2(String key) {
        // A missing key yields null here.
        return getStringSet(key, null);
    }

    //获取值
    public Set<String> getStringSet(String key, Set<String> defaultVal) {
        return getSharedPreferences().getStringSet(key, defaultVal);
    }

    //清空所有存储
    public void removeAll() {
        // Removes every key in this preferences file, not just those written through this class.
        getEditor().clear().commit();
    }
}
