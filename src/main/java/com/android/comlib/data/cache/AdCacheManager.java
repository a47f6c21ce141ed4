package com.android.comlib.data.cache;

import android.text.TextUtils;

import com.android.comlib.bean.AdConfigCache;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * Keeps each pop-up ad's show counter in the app's preferences, one entry per ad id.
 */
public class AdCacheManager {

    private static final String KEY_PREFIX = "sp_ad_cache_";
    private static volatile AdCacheManager instance;
    private final Gson gson = new Gson();

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /** The counter of ad id, or null when it was never shown. */
    public AdConfigCache getCache(String id) {
        String json = SharedPreferencesUtil.getInstance().getString(KEY_PREFIX + id);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, AdConfigCache.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores the counter under its id; false without an id. */
    public boolean save(AdConfigCache cache) {
        if (cache == null || TextUtils.isEmpty(cache.getId())) {
            return false;
        }
        return SharedPreferencesUtil.getInstance().putString2(KEY_PREFIX + cache.getId(), gson.toJson(cache));
    }
}
