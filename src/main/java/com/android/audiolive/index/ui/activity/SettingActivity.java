/*
 * Settings screen that shows the cache size and app version and offers buttons to clear the cache,
 * check for updates and log out. onCreate creates and attaches a SettingPresenter and asks it for
 * the size of the cache directory; the presenter reports back through showCacheSize. The
 * clear-cache button deletes that directory and, on success, asks the presenter again so the shown
 * size is refreshed. initViews wires the click handlers and the title bar, and initData fills in
 * the version text.
 */
package com.android.audiolive.index.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.helper.AppInfo;
import com.android.audiolive.index.contract.SettingContract;
import com.android.audiolive.index.presenter.SettingPresenter;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.manager.UpdateChecker;
import com.android.comlib.data.cache.CacheCleaner;
import com.android.comlib.manager.PathManager;
import com.android.comlib.utils.FileUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ConfirmDialog;

import java.io.File;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.SettingView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The presenter is attached before the size request so the result has a view to report to.
        mPresenter = new SettingPresenter();
        mPresenter.attachView(this);
        mPresenter.getCacheSize(PathManager.getInstance().getCacheDir());
    }

    @Override
    public void initViews() {
        // One listener serves all three buttons and dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_clean_cache:
                        // The toast and the size refresh depend only on deleteFile returning true;
                        // if deletion fails, the old size stays on screen.
                        CacheCleaner.getInstance().clearCache();
                        if (FileUtils.getInstance().deleteFile(new File(PathManager.getInstance().getCacheDir()))) {
                            ToastUtils.showToast("已清除本地缓存");
                            // 刷新
                            if (mPresenter != null) {
                                mPresenter.getCacheSize(PathManager.getInstance().getCacheDir());
                            }
                        }
                        break;
                    case R.id.btn_version:
                        UpdateChecker.getInstance().checkVersion(SettingActivity.this, false);
                        break;
                    case R.id.btn_unlogin:
                        // The confirmation can be dismissed by back or by touching outside, and
                        // only onConfirm acts.
                        ConfirmDialog.build(SettingActivity.this).setTitleText("账号登出").setContentText("确定要登出当前账号吗？").setSubmitTextColor(getResources().getColor(R.color.red))
                                .setSubmitText("确定").setCancelText("取消").setBackCancelable(true).setTouchOutsideCancelable(true)
                                .setOnDialogListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Logs out, then closes the settings screen.
                                        AppSettings.getInstance().logout();
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_clean_cache).setOnClickListener(listener);
        findViewById(R.id.btn_version).setOnClickListener(listener);
        findViewById(R.id.btn_unlogin).setOnClickListener(listener);
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        // Tapping the title bar closes this screen.
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_version)).setText(AppInfo.getInstance().getVersion());
    }

    /**
     * Left empty: this screen shows no loading or error state.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void showErrorView(String tag, String errorMsg) {

    }

    @Override
    public void showCacheSize(double size) {
        // Skipped while finishing, since the size can arrive after the user has left the screen.
        if (!isFinishing()) {
            TextView tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
            // %s prints the double as is, so 1.5 shows "1.5M" and a whole value such as 2.0 shows
            // "2.0M".
            tvCacheSize.setText(String.format("%sM", size));
        }
    }

    @Override
    public void complete() {

    }
}
