/*
 * Measures the size of a file or directory off the main thread and hands the number to the cache
 * view. clearCache starts a measurement only while none is running, which cacheSizeLoading tracks.
 * The size is computed on the io scheduler and delivered on the Android main thread, where the
 * flag is cleared and the view is updated.
 */
package com.android.audiolive.main.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.main.api.CacheContract;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PathUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CacheSizePresenter extends RxBasePresenter<CacheContract.CacheView>
        implements CacheContract.CachePresenter<CacheContract.CacheView> {

    /**
     * True from the start of a measurement until its result reaches handleSize; while it is true,
     * further clearCache calls do nothing.
     */
    private boolean cacheSizeLoading = false;
    @Override
    public void clearCache(String path) {
        LogUtil.debug("RxBasePresenter", "getCacheSize-->filePath:" + path);
        if (!cacheSizeLoading) {
            cacheSizeLoading = true;
            if (view != null) {
                view.showLoadingView();
            }
            // just(path).map defers the size computation until subscription, so subscribeOn moves
            // the work to the io scheduler instead of the calling thread.
            addSubscription(rx.Observable.just(path).map(new Func1<String, Double>() {
                @Override
                public Double call(String s) {
                    return computeCacheSize(s);
                }
            })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Double>() {
                        @Override
                        public void call(Double s) {
                            handleSize(s);
                        }

                        public void handleSize(Double cacheSize) {
                            // Clearing the flag before updating the view lets the next clearCache
                            // call start a fresh measurement.
                            cacheSizeLoading = false;
                            if (view != null) {
                                view.showCacheSize(cacheSize);
                            }
                        }
                    }));
        }
    }

    /**
     * Delegates to PathUtils with the fixed second argument 3 and returns the size unchanged to
     * the subscriber.
     */
    private double computeCacheSize(String path) {
        return PathUtils.getInstance().getSize(path, 3);
    }
}
