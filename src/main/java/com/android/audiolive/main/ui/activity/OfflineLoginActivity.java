/*
 * Dialog-styled screen that stays open until the user either logs in to IM again or logs out.
 * Touching outside and pressing back both do nothing, so one of its two buttons must be used.
 * Logging in calls IMManager.initAccount behind a progress dialog, and a failure offers a retry or
 * a logout through a confirm dialog.
 */
package com.android.audiolive.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.listener.ActionCallback;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.UserSession;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;

public class OfflineLoginActivity extends TopBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        setFinishOnTouchOutside(false);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initWindowStyle();
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        Intent intent = getIntent();
        // msg and sub_text are rendered as HTML only when msg is non-empty; otherwise the layout's
        // own texts stay.
        String msg = intent.getStringExtra("msg");
        String subText = intent.getStringExtra("sub_text");
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(msg));
            ((TextView) findViewById(R.id.btn_login)).setText(Html.fromHtml(subText));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                UserSession.getInstance().logout();
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * Each retry from the failure dialog calls this method again, so every attempt starts a new
     * progress dialog and a new initAccount request.
     */
    private void login() {
        showProgressDialog("登录中...");
        IMManager.getInstance().initAccount(new ActionCallback() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                ToastUtils.showToast("已登录");
                finish();
            }

            @Override
            public void onError(final int errorCode, final String description) {
                // 登录失败，需要重试，或者提示错误信息
                closeProgressDialog();
                // The failure dialog is not shown if the screen is already finishing.
                if (!isFinishing()) {
                    ConfirmDialog.create(OfflineLoginActivity.this).setTitleText("登录失败")
                            .setContentText("登录失败，错误码：" + errorCode + ",错误信息：" + description)
                            .setSubmitText("重试").setCancelText("切换账号").setCancelableFlag(false)
                            .setCanceledOnTouchOutsideFlag(false)
                            .setCallback(new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onSubmit() {
                                    login();
                                }

                                @Override
                                public void onCancel() {
                                    UserSession.getInstance().logout();
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Left empty so the back key cannot close the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
