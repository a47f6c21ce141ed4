/*
 * Declares the presenter contract (attach a view, destroy) and the view callbacks for completion
 * and errors.
 */
package com.android.audiolive.base;

public interface BaseContract {

    interface PresenterContract<V> {

        void destroy();

        void attachView(V view);
    }

    interface ViewCallback {
        /**
         * 接口调用完毕
         */
        void complete();

        void showErrorView(String code, String msg);

    }

}
