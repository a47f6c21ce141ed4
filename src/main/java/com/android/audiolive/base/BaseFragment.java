/*
 * Places the layout from getLayoutId inside a shared frame with a loading/error overlay, much like
 * the activity base. onCreateView builds the frame; onViewCreated finds the overlay, routes its
 * refresh to onRefresh, then calls initViews, so the overlay methods skip the overlay before that.
 * Visibility hints go to onUserVisible or onUserInvisible, a lazily created LoadingDialog backs
 * the progress methods, and onDestroy resets the overlay and releases the presenters.
 */
package com.android.audiolive.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.LoadingDialog;

public abstract class BaseFragment<P extends RxBasePresenter> extends Fragment {
    protected static final String TAG = "BaseFragment";

    protected static final int REQUEST_CODE = 0x0062;

    private DataChangeView loadingView;

    /**
     * Created by showProgressDialog and set back to null by closeProgressDialog.
     */
    protected LoadingDialog progressDialog;

    protected P presenter, mPresenter;
    private View mChildView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, null);
        // Uses the activity's inflater, so the fragment must be attached; with a null root, layout
        // params are set by hand below so the layout fills the frame.
        mChildView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        if (mChildView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mChildView.setLayoutParams(layoutParams);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.content_view);
            frameLayout.addView(mChildView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById goes through getView(), which holds the returned root by the time
        // onViewCreated runs; initViews comes last so subclasses find the overlay already wired.
        loadingView = (DataChangeView) findViewById(R.id.base_loading_view);
        loadingView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                BaseFragment.this.onRefresh();
            }
        });
        initViews();
    }

    protected <T extends View> T findViewById(int id) {
        return getView(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each hint change calls exactly one of the two hooks, depending on the new value.
        if (getUserVisibleHint()) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    protected void onRefresh() {
    }

    /**
     * 当前界面显示的时候，用户可见
     */
    protected void onUserVisible() {

    }

    /**
     * 从用户可见转换到用户不可见
     */
    protected void onUserInvisible() {

    }

    protected void onLazyLoad() {

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // Returns null instead of throwing when the fragment has no view; the cast to T is
        // unchecked.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    protected boolean isFinishing() {
        // True when detached, so the dialog code below never runs without an activity.
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void showContentView() {
        if (loadingView != null) {
            loadingView.reset();
            loadingView.setVisibility(View.GONE);
        }
        if (mChildView != null) {
            mChildView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadingView2() {
        showLoadingState(false);
    }

    /**
     * Makes the overlay visible again, also after showContentView() has hidden it.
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

    protected void showNetError() {
        showErrorView3(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
    }

    protected void showErrorView3(int default_image_id, String text) {
        if (mChildView != null) {
            mChildView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showErrorView(text, default_image_id);
        }
    }


    protected void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }

        // Repeated calls reuse one dialog and only update its message until closeProgressDialog
        // drops it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog builds a
        // new one.
        progressDialog =null;
    }

    protected void setBackgroundAlpha(float bgAlpha) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            // Exactly 1 counts as fully opaque and removes the dim behind the window; any other
            // value, e.g. 0.7f, adds it.
            if (bgAlpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        // Unlike the activity, super.onDestroy runs first, then the overlay is reset and the
        // presenters are released.
        super.onDestroy();
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (mPresenter != null) mPresenter.destroy();
    }
}
