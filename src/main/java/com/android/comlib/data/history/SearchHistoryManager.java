/*
 * Stores the history as one JSON array of strings under a single preference key, read and parsed
 * again on every call with no cache. addSearchHistory rewrites the whole array, getSearchHistory
 * wraps each string in a SearchHistroy, and clearing stores an empty string, which readKeys turns
 * into an empty list.
 */
package com.android.comlib.data.history;

import android.text.TextUtils;

import com.android.comlib.bean.SearchHistroy;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords entered, newest first, at most {@link #MAX_COUNT}, kept in the app's
 * preferences. Entering a keyword again moves it to the front.
 */
public class SearchHistoryManager {

    public static final int MAX_COUNT = 10;
    private static final String KEY = "sp_search_history";

    /**
     * Lazily created; volatile lets the double-checked creation in getInstance publish a fully
     * built object.
     */
    private static volatile SearchHistoryManager instance;
    private final Gson gson = new Gson();

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    private List<String> readKeys() {
        String json = SharedPreferencesUtil.getInstance().getString(KEY);
        List<String> keys = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON makes Gson throw, and that counts as no history, as does a null
                // result.
                keys = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                keys = null;
            }
        }
        return keys != null ? keys : new ArrayList<String>();
    }

    /**
     * Puts key (trimmed) first; an empty key is not kept.
     *
     * @return true when the history changed
     */
    public boolean addSearchHistory(String key) {
        if (key == null || key.trim().isEmpty()) {
            return false;
        }
        String value = key.trim();
        List<String> keys = readKeys();
        // Removing an equal string first keeps each keyword once, e.g. [b, a, c] plus a gives [a,
        // b, c].
        keys.remove(value);
        keys.add(0, value);
        // Drops the oldest entries from the end until ten remain.
        while (keys.size() > MAX_COUNT) {
            keys.remove(keys.size() - 1);
        }
        return SharedPreferencesUtil.getInstance().putString2(KEY, gson.toJson(keys));
    }

    /** Newest first. */
    public List<SearchHistroy> getSearchHistory() {
        List<SearchHistroy> list = new ArrayList<>();
        for (String key : readKeys()) {
            list.add(new SearchHistroy(key));
        }
        return list;
    }

    public boolean clearSearchHistory() {
        return SharedPreferencesUtil.getInstance().putString2(KEY, "");
    }
}
