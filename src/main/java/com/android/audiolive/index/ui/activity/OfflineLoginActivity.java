/*
 * A dialog-styled screen telling the user the account is signed in elsewhere. It shows an optional
 * HTML message and button label taken from the intent, and cannot be dismissed by back or by
 * touching outside. Its only button logs out through AppSettings and closes the screen. login()
 * signs in again behind a progress dialog and, on failure, offers retry or switching account.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.callback.ActionCallback;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.manager.LoginManager;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;

/***
 * 提示已经从别处登录。
 */
public class OfflineLoginActivity extends TopBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // With outside-touch finishing turned off and onBackPressed left empty, the button is the
        // only way out of this screen.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initWindow();
        findViewById(R.id.btn_change).setOnClickListener(this);
        Intent data = getIntent();
        String msg = data.getStringExtra("msg");
        String subText = data.getStringExtra("sub_text");
        // The message and the button label are replaced only when msg is non-empty; otherwise both
        // keep the layout's texts.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(msg));
            ((TextView) findViewById(R.id.btn_change)).setText(Html.fromHtml(subText));
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                AppSettings.getInstance().logout();
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Each retry from the failure dialog calls login again, so every failure opens a new dialog.
     * The dialog is skipped when the screen is already finishing. "Switch account" logs out and
     * closes, the same as the button.
     */
    private void login() {
        showProgressDialog("登录中...");
        LoginManager.getInstance().login(new ActionCallback() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                ToastUtils.show("已登录");
                finish();
            }

            @Override
            public void onError(int errCode, final String msg) {
                closeProgressDialog();
                if (!isFinishing()) {
                    ConfirmDialog.create(OfflineLoginActivity.this)
                            .setTitle("登录失败")
                            .setMessage("登录失败，错误码：" + errCode + ",错误信息：" + msg)
                            .setPositiveText("重试")
                            .setNegativeText("切换账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    login();
                                }

                                @Override
                                public void onCancel() {
                                    AppSettings.getInstance().logout();
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }
}
