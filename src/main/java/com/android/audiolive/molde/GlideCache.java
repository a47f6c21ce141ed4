/*
 * Glide module that sets where Glide stores images on disk and how much space it may use. It
 * registers no extra components.
 */
package com.android.audiolive.molde;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideCache implements GlideModule {
    private static final String TAG = GlideCache.class.getSimpleName();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 100,000,000 bytes, roughly 100 MB, kept in the app's external cache directory through
        // ExternalCacheDiskCacheFactory.
        int cacheSizeBytes = 100000000;
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, cacheSizeBytes));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
