/*
 * Shows one web page in an X5 web view, with pull-to-refresh, a simulated progress bar and a
 * JavaScript bridge. newInstance stores the URL in the arguments and onCreate reads it back.
 * initViews binds the views, and onViewCreated wires the clients onto them. setupWebView
 * dereferences progressBar and webView, so initViews must bind them before onViewCreated runs.
 * onLazyLoad or onUserVisible then loads the URL. The web client reports page start, finish and
 * error back here to drive the progress bar and stop the spinner, and page scripts call
 * setJsContent through the bridge.
 */
package com.android.audiolive.web.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.web.client.ChromeClient;
import com.android.audiolive.web.client.CookieWebClient;
import com.android.audiolive.web.client.JsBridge;
import com.android.audiolive.web.listener.JsContentListener;
import com.android.audiolive.web.listener.PageListener;
import com.android.audiolive.web.view.X5WebView;
import com.android.comlib.utils.LogUtil;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragment extends BaseFragment implements JsContentListener,PageListener {
    private X5WebView webView;
    private String url;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ChromeClient chromeClient;

    /**
     * Set on the first finished load and never cleared, so onUserVisible stops reloading after any
     * page has completed; an error alone leaves it false.
     */
    private boolean pageFinished;

    /**
     * Progress runs on a 0–1000 scale: progress is the ticker's current value, targetProgress is
     * where the ticker stops, and maxProgress means complete.
     */
    private int progress = 0;
    private int targetProgress = 0;
    private int maxProgress = 1000;


    /**
     * The URL travels in the arguments under "url" so onCreate can read it after the fragment is
     * recreated.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void initViews() {
        webView = (X5WebView) findViewById(R.id.web_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Reloads only when no page has finished yet, so returning to a loaded page keeps its
        // current state.
        if(!pageFinished&&webView!=null){
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (webView != null) {
            // The spinner is turned on through post so it is set after the layout is attached, and
            // skipped when a refresh is already showing.
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
            webView.loadUrl(url);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        progressBar.setVisibility(View.VISIBLE);
        chromeClient = new ChromeClient(getActivity());
        CookieWebClient webClient = new CookieWebClient();
        webClient.setPageListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        JsBridge bridge = new JsBridge();
        bridge.setListener(this);
        // Page scripts reach this bridge as "injectedObject", and its calls arrive in setJsContent
        // through the listener set above.
        webView.addJavascriptInterface(bridge, "injectedObject");
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String urlz, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to another app through a VIEW intent on the download URL;
                // the web view itself saves nothing.
                Intent intent =new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(urlz));
                startActivity(intent);

            }

        });

        // The cookie manager must exist before sync is called on its instance.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Adds 5 every 50 ms until it reaches the target. For a target of 900 it goes 5, 10, …, 900,
     * then stops because 900 < 900 is false, which takes about 180 ticks or 9 seconds. On reaching
     * 1000 it fades the bar out instead.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progress += 5;
                progressBar.setProgress(progress);

                if (progress >= maxProgress) {
                    progressBar.setProgress(maxProgress);
                    progressBar.removeCallbacks(this);
                    ObjectAnimator ao = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
                    ao.setDuration(260);
                    ao.start();
                    ao.setInterpolator(new LinearInterpolator());
                } else if (progress < targetProgress) {
                    progressBar.postDelayed(this, 50);

                }
            }

        }
    };

    /**
     * A target at or above 1000 cancels the ticker, fills the bar and fades it out over 260 ms.
     * Any lower target makes the bar visible and opaque again, restarts from zero and begins
     * ticking toward the target.
     */
    public void startProgressToMax(int target){

        if (progressBar == null) return;
        if (target >= maxProgress) {
            progressBar.removeCallbacks(progressTicker);
            progressBar.setProgress(maxProgress);
            ObjectAnimator ao = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            ao.setInterpolator(new LinearInterpolator());
            ao.setDuration(260);
            ao.start();
            targetProgress = target;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1f);
            progress = 0;
            targetProgress = target;
            progressBar.postDelayed(progressTicker, 50);
        }
    }


    /**
     * 将结果转交给 ChromeClient 处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) chromeClient.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onPageStart(final WebView webView, String url, String loadedUrl)
    {
        // A target of 900 lets the bar creep up to 90% so it never looks complete until
        // onPageFinish fills it.
        startProgressToMax(900);
    }

    @Override
    public void onPageFinish(WebView webView, String url, String loadedUrl)
    {
        pageFinished=true;
        // Passing maxProgress takes the completion branch: the bar jumps to full and fades.
        startProgressToMax(maxProgress);
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onPageError(WebView webView, String url) {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // An error also completes and fades the bar so it does not stay stalled at 90%.
        startProgressToMax(maxProgress);
    }

    @Override
    public void setJsContent(final String action, final String event) {
        LogUtil.debug("BaseFragment", "setJsContent-->action:" + action + ",event:" + event);
        // The activity can be gone if the fragment is detached, in which case the call is dropped.
        Activity activity = getActivity();
        if (activity == null) return;
        // Views may only be changed on the UI thread, so the change is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the "refresh" action is handled: event "1" enables pull-to-refresh, "0"
                // disables it, and any other value leaves it unchanged.
                if ("refresh".equals(action) && refreshLayout != null) {
                    if ("1".equals(event)) {
                        refreshLayout.setEnabled(true);
                    } else if ("0".equals(event)) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
    }
}
