/*
 * Pairs the cache screen with its presenter: the presenter clears the cache under a given path,
 * and the view shows a loading layout and the cache size as a double.
 */
package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;

public interface CacheContract {

    interface CacheView extends ViewCallback {
        /**
         * 显示加载布局
         */
        void showLoadingView();

        /**
         * 显示缓存大小
         *
         * @param dbCacheSize 缓存大小
         */
        void showCacheSize(double dbCacheSize);
    }

    interface CachePresenter<T> extends PresenterContract<T> {
        /**
         * 清除缓存
         *
         * @param strCachePath 缓存路径
         */
        void clearCache(String strCachePath);
    }

}
