/*
 * Drives a Tencent X5 WebView by forwarding page start, finish and error events to an optional
 * PageListener. Whenever a page on the API base host starts loading, it writes the signed-in
 * user's session and device details as cookies. Links are routed by scheme: telephone, SMS and
 * mail links, and any other non-http scheme, are handed to other apps through view intents. The
 * exceptions are file urls, which load in the same view, and urls with the LiveController prefix,
 * which go to LiveController.start.
 */
package com.android.audiolive.web.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.android.audiolive.data.ApiConfig;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.AgentConfig;
import com.android.audiolive.web.listener.PageListener;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.kk.securityhttp.domain.GoagalInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class CookieWebClient extends WebViewClient {

    private final static String TAG = "AndroidWebClient";
    /**
     * Process-wide cookie store that the constructor sets to accept cookies; every cookie written
     * in onPageStarted goes through it.
     */
    private final CookieManager cookieManager;
    /**
     * Optional; while it is null, no page events are forwarded.
     */
    private PageListener pageListener;

    public CookieWebClient() {
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.debug(TAG, "onPageStarted-->url:" + url);
        if (pageListener != null) {
            // No title is known yet when a page starts, so null is passed.
            pageListener.onPageStart(view, url, null);
        }

        // The user's cookies go only to the app's own host, never to a page it links to.
        if (cookieManager != null && extractHost(url).equals(extractHost(ApiConfig.getInstance().getBaseUrl()))) {
            // Cookies go to an empty host when the host cannot be extracted
            String host = "";
            try {
                // extractHost returns the raw url instead of throwing when the url cannot be
                // parsed, so host then holds the whole string.
                host = extractHost(url);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs whether or not the lookup above threw, so the cookies are
                // written whenever the host check passes; each call sets one name=value pair for
                // that host.
                cookieManager.setCookie(host, "userid=" + UserSession.getInstance().getUserId() + ";");
                cookieManager.setCookie(host, "user_token=" + UserSession.getInstance().getUserToken() + ";");
                cookieManager.setCookie(host, "agent_id=" + AgentConfig.getInstance().getAgentId() + ";");
                cookieManager.setCookie(host, "platform=Android;");
                cookieManager.setCookie(host, "imeil=" + GoagalInfo.get().getUid(LibApplication.getInstance().getContext()) + ";");
                // The brand is added only when the model lacks it, and the match is
                // case-sensitive: brand "abc", model "abc X1", release "12" gives "abc X1 12", and
                // model "X1" also gives "abc X1 12".
                String model = Build.MODEL.contains(Build.BRAND) ? Build.MODEL + " " + Build.VERSION.RELEASE : Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
                cookieManager.setCookie(host, "sys_version=" + model + ";");
                cookieManager.setCookie(host, "app_version=" + FileNameUtils.getInstance().formatVersion(FileNameUtils.getInstance().getVersionCode()) + ";");
                // Tells the page whether this is the teacher build or the student build.
                String source = UserSession.getInstance().isTeacherBuild() ? "teacher" : "student";
                cookieManager.setCookie(host, "source=" + source + ";");
                // Runs once, after all the cookie writes above, to push them through the sync
                // manager together.
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.debug(TAG, "onPageFinished-->url:" + url);
        super.onPageFinished(view, url);
        if (pageListener != null) {
            // The title is read from the view at finish time, after the page has had a chance to
            // set it.
            pageListener.onPageFinish(view, url, view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            // Only the current title is passed on; the error code, description and failing url are
            // not forwarded.
            pageListener.onPageError(view, view.getTitle());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, which means the WebView does not load the url itself; only the http
        // branch takes its value from super.
        boolean result = true;
        LogUtil.debug(TAG, "shouldOverrideUrlLoading-->url:" + url);
        if (url.startsWith("tel:") || url.startsWith("sms:")
                || url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the application context, not an activity, starts
                // the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                LibApplication.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Shows a toast when no app handles the link; the WebView still does not load it.
                ToastUtils.show("找不到目标应用");
            }
        } else if (isNonHttpScheme(url)) {
            if (url.startsWith("file://")) {
                view.loadUrl(url);
            } else if (url.startsWith(LiveController.SCHEME_PREFIX)) {
                startDownload(url);
            } else {
                openExternalApp(url);
            }
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    public String extractHost(String url) {
        try {
            URL urlStr = new URL(url);
            return urlStr.getHost();
        } catch (MalformedURLException e) {
            // not a parsable url: the raw string is returned
        }
        return url;
    }

    /**
     * Hands the url over to LiveController.
     */
    private void startDownload(String url) {
        LiveController.start(url);
    }

    private boolean isNonHttpScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        // A null scheme, as in a relative url, counts as http, and because this is a substring
        // match, "https" does too.
        return scheme != null && !scheme.contains("http");
    }

    /**
     * Offers any leftover scheme to the system as a view intent; any failure to start it shows the
     * same toast as the dial branch.
     */
    private void openExternalApp(String url) {
        try {
            Uri parse = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplication.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("找不到目标应用");
        }
    }


}
