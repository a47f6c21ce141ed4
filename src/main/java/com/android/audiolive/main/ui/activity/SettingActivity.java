/*
 * Settings screen that shows the app version and a cache size, and offers to clear the cache,
 * check for updates and log out. onCreate attaches a CacheSizePresenter and hands it the app root
 * path. The presenter answers through the CacheView callbacks, of which only showCacheSize does
 * anything here. initViews wires one shared click listener to the three buttons and switches on
 * the view id.
 */
package com.android.audiolive.main.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.data.VersionManager;
import com.android.audiolive.date.AgentConfig;
import com.android.audiolive.main.api.CacheContract;
import com.android.audiolive.main.presenter.CacheSizePresenter;
import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ConfirmDialog;

import java.io.File;

public class SettingActivity extends BaseActivity<CacheSizePresenter> implements CacheContract.CacheView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        presenter = new CacheSizePresenter();
        (presenter).attachView(this);
        // Passing the root directory on first display lets the size text be filled in through
        // showCacheSize.
        presenter.clearCache(ApplicationManager.getInstance().getRootPath());
    }

    @Override
    public void initViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_clean_cache:
                        // Downloads are cleared before the root directory is deleted. The toast
                        // and the new presenter call happen only when deleteFile reports success,
                        // so a failed delete leaves the shown size as it was.
                        ApkDownloadManager.getInstance().clearAllDownloads();
                        if (PathUtils.getInstance().deleteFile(new File(ApplicationManager.getInstance().getRootPath()))) {
                            ToastUtils.showToast("已清除本地缓存");
                            if (presenter != null) {
                                presenter.clearCache(ApplicationManager.getInstance().getRootPath());
                            }
                        }
                        break;
                    case R.id.btn_version:
                        VersionManager.getInstance().checkVersion(SettingActivity.this, false);
                        break;
                    case R.id.btn_unlogin:
                        // Logging out needs confirmation. Only onSubmit ends the session and
                        // closes this screen; cancel, back and a touch outside just dismiss the
                        // dialog.
                        ConfirmDialog.create(SettingActivity.this).setTitleText("账号登出").setContentText("确定要登出当前账号吗？")
                                .setSubmitColor(getResources().getColor(R.color.red)).setSubmitText("确定").setCancelText("取消").setCancelableFlag(true)
                                .setCanceledOnTouchOutsideFlag(true).setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onSubmit() {
                                UserSession.getInstance().logout();
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                        break;
                }
            }
        };
//        清除缓存
        findViewById(R.id.btn_clean_cache).setOnClickListener(clickListener);

//        检查版本
        findViewById(R.id.btn_version).setOnClickListener(clickListener);

//        登出账号
        findViewById(R.id.btn_unlogin).setOnClickListener(clickListener);

//        标题栏
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

    }

    /**
     * The version label is filled from AgentConfig, not from the presenter.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_version)).setText(AgentConfig.getInstance().getVersion());
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showCacheSize(double cacheSize) {
        // Skipped once the activity is finishing, so a late answer doesn't touch a closing screen.
        // The value is printed with %s, so 12.5 shows as "12.5M".
        if (!isFinishing()) {
            ((TextView) findViewById(R.id.tv_cache_size)).setText(String.format("%sM", cacheSize));
        }
    }


    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errType, String showMsg) {

    }
}
