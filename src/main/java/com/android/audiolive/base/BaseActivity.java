/*
 * Wraps a layout passed to setContentView(int) in a shared frame with a loading/error overlay,
 * adds edge swipe-to-close, and on Lollipop and later draws under a transparent status bar.
 * onCreate builds the swipe helper, which findViewById and the swipe methods rely on. A later
 * setContentView call inflates the layout, finds the overlay, then runs initViews followed by
 * initData. The show* methods switch between content, loading and error states, and taps that
 * refresh the overlay reach onRefresh. Umeng analytics hears of each resume and pause, and
 * onDestroy releases both presenter fields before tearing down the overlay.
 */
package com.android.audiolive.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.back.SwipeBackActivityBase;
import com.android.comlib.back.SwipeBackActivityHelper;
import com.android.comlib.back.SwipeBackLayout;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<P extends RxBasePresenter> extends TopBaseActivity implements SwipeBackActivityBase {

    protected static final String TAG = "BaseActivity";

    private boolean gestureEnabled;

    /**
     * Two presenter slots; onDestroy destroys whichever is set, so a subclass may assign either.
     */
    protected P presenter, mPresenter;

    /**
     * Found in setContentView; null before that and again after onDestroy, which is why every use
     * is null-checked.
     */
    private DataChangeView loadingView;

    /**
     * The subclass's own layout, whose visibility the show* methods toggle against the overlay.
     */
    private View mChildView;

    /**
     * Unchecked cast: the caller's declared type must match the view with this id, or a
     * ClassCastException follows at the assignment.
     */
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    public abstract void initViews();

    public abstract void initData();

    private SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper has to exist before any findViewById or getSwipeBackLayout call, since both
        // go through it.
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.setScrollThresHold(0.8f);
        // From Lollipop on, the translucent flags are cleared and the layout extends under the
        // system bars, so the status bar can be painted fully transparent over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics records each period this activity
        // is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The subclass layout is nested in the activity_base wrapper's container, filling it in
        // both directions.
        View rootView = getLayoutInflater().inflate(R.layout.activity_base, null);
        mChildView = View.inflate(this, layoutResID, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mChildView.setLayoutParams(layoutParams);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.container);
        frameLayout.addView(mChildView);
        getWindow().setContentView(rootView);
        // Looked up only after the wrapper is installed as window content, so the overridden
        // findViewById can reach it; initViews and initData then run with the overlay wired, views
        // before data.
        loadingView = (DataChangeView) findViewById(R.id.base_loading_view);
        loadingView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                BaseActivity.this.onRefresh();
            }
        });
        initViews();
        initData();
    }

    /**
     * 调整loadingView 的位置
     */
    protected void adjustLoadingViewMargin(boolean isContain) {
        // Only true changes anything: the overlay is pushed down 80dp from the top of its parent;
        // the cast requires that parent to be a FrameLayout.
        if (isContain) {
            if (loadingView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingView
                        .getLayoutParams();
                layoutParams.setMargins(0, ScreenUtils.getInstance().dpToPx(80),
                        0, 0);
                loadingView.setLayoutParams(layoutParams);
            }
        }
    }

    protected void onRefresh() {

    }

    protected void showMessage(String message) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = null;
        // Searches the window first and falls back to the swipe helper's own lookup when the id is
        // not found there.
        if (swipeHelper != null) {
            v = super.findViewById(id);
            if (v == null && swipeHelper != null)
                return (T) swipeHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper != null ? swipeHelper.getSwipeBackLayout() : null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Valid only after onCreate, because before that getSwipeBackLayout returns null.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is removed through FileNameUtils before the swipe layout is asked to finish
        // it.
        FileNameUtils.getInstance().removeActivity(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Resets the overlay and makes it GONE so it frees its space, then shows the content again.
     */
    protected void showContentView() {
        if (loadingView != null) {
            loadingView.reset();
            loadingView.setVisibility(View.GONE);
        }
        if (mChildView != null) {
            mChildView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadingView() {
        showLoadingState(false);
    }

    /**
     * With false the content stays visible under the overlay; with true it becomes INVISIBLE and
     * keeps its layout space.
     */
    protected void showLoadingState(boolean hideContentView) {
        if (hideContentView && mChildView != null) {
            mChildView.setVisibility(View.INVISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingView();
        }
    }

    protected void showLoadingView(int bgColor) {
        if (loadingView != null) {
            // -1 selects white; opaque white, 0xFFFFFFFF, is also -1 as an int, so both branches
            // give the same colour for that value. The content view is left as it is.
            if (bgColor == -1) {
                loadingView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                loadingView.setBackgroundColor(bgColor);

            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingView();
        }
    }

    protected void showNetError() {
        showErrorView2(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
    }

    protected void showError(String Msg) {
        showErrorView2(R.drawable.lib_ic_net_error, Msg);
    }


    /**
     * The error state always hides the content, whereas the loading state hides it only on
     * request.
     */
    protected void showErrorView2(int default_image_id, String text) {
        if (mChildView != null) {
            mChildView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showErrorView(text, default_image_id);
        }
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the whole window's opacity, e.g. 0.5f makes it half transparent; unlike the
        // fragment version, no dim flag is touched.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Presenters are released before super.onDestroy; the overlay is reset afterwards and its
        // reference dropped.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (mPresenter != null) mPresenter.destroy();

        super.onDestroy();

        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
    }
}
