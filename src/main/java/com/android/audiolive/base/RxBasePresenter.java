/*
 * Base presenter that holds one attached view, an RxJava CompositeSubscription and a lazily made
 * Handler, and builds request headers and parameters from UserSession. Subclasses start work and
 * register it with addSubscription. attachView stores the view; detachView and destroy clear the
 * view, unsubscribe every registered subscription, drop the context and remove pending handler
 * messages. Call attachView before using view, since view is null until then and again after
 * destroy.
 */
package com.android.audiolive.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.audiolive.data.UserSession;
import com.android.comlib.manager.LibApplication;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxBasePresenter<V extends BaseContract.ViewCallback>
        implements BaseContract.PresenterContract<V> {
    protected static final String TAG = "RxBasePresenter";
    public static boolean debugMode = false;
    public static boolean debugLog = false;
    public static boolean isEncryptResponse = false;
    protected Context mContext;
    protected CompositeSubscription subscriptions;
    protected ConnectivityManager connectivityManager;
    protected Handler mHandler;
    /**
     * Starts false, and nothing in this class sets it to true; it is only read through
     * isRequesting.
     */
    protected boolean requesting;
    protected V view;

    public RxBasePresenter() {
        requesting = false;
        mContext = LibApplication.getInstance().getContext();
        if ("tice".equals("release")) {
            debugMode = false;
            debugLog = false;
            isEncryptResponse = false;
        }
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> map = UserSession.getInstance().getHeaders();
        return map;
    }

    public Handler getHandler() {
        // Created on the first call and bound to the looper of the thread making that call.
        if (mHandler == null) mHandler = new Handler(Looper.myLooper());
        return mHandler;
    }

    protected String getErrorMessage(ResultInfo comResult, String msg) {
        // Prefers the server's message: a ResultInfo whose getMsg is null or empty yields the
        // fallback msg instead.
        if (!TextUtils.isEmpty(comResult.getMsg())) return comResult.getMsg();
        return msg;
    }

    public static Map<String, String> buildParams(String key) {
        Map<String, String> map = new HashMap<String, String>();
        String bearer_token = UserSession.getInstance().getUserToken();
        // Each value is added only when non-empty, so a session with no token and no user id gives
        // an empty map.
        if (!TextUtils.isEmpty(bearer_token)) {
            map.put("user_token", bearer_token);
        }
        String user_id = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(user_id)) {
            map.put("userid", user_id);
        }
        return map;
    }

    private String emptyValue() {
        return null;
    }

    @Override
    public void attachView(V v) {
        setView(v);
    }

    public boolean isRequesting() {
        return requesting;
    }

    protected void addSubscription(Subscription subs) {
        // Created lazily, so a presenter that never subscribes never allocates a composite.
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(subs);
    }

    public void setView(V view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        view = null;
        connectivityManager = null;
        // Runs after view is cleared. removeCallbacksAndMessages(null) then drops every pending
        // runnable and message, and the handler is nulled so a later getHandler builds a fresh
        // one.
        releaseResources();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void detachView() {
        destroy();
    }

    protected void releaseResources() {
        if (null != subscriptions) subscriptions.unsubscribe();
        mContext = null;
    }

    public interface ResultCallback {
        void onMessage(String msg);

        void onError(int code, String error);
    }
}
