package com.android.audiolive.base;

/**
 * Presenter for screens that load nothing of their own: the view, subscriptions and Handler of
 * RxBasePresenter, with no requests.
 */
public class BasePresenter extends RxBasePresenter<BaseContract.ViewCallback> {
}
