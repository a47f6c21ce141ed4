/*
 * Shows the wallet screen with the diamond balance and two buttons that open
 * DiamondDetailsActivity or RechargeActivity through LiveController by class name. The balance is
 * written twice. onResume writes the cached UserSession value formatted by FileNameUtils. initData
 * asks UserSession for a refresh behind a progress dialog and writes the result's coins when it
 * arrives.
 */
package com.android.audiolive.recharge.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;

/**
 * 钱包
 */

public class NotecaseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notecase);
    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        // One listener serves both buttons and dispatches on the view id; ids outside the two
        // cases do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_diamond_details:
                        LiveController.startClass(DiamondDetailsActivity.class.getCanonicalName());
                        break;
                    case R.id.btn_recharge:
                        LiveController.startClass(RechargeActivity.class.getCanonicalName());
                        break;
                }
            }
        };
        findViewById(R.id.btn_recharge).setOnClickListener(clickListener);
        findViewById(R.id.btn_diamond_details).setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        showProgressDialog("查询中,请稍后...");
        UserSession.getInstance().requestRefresh(new DataContract.DataCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback may arrive after the user has left, and the isFinishing check keeps
                // it from closing a dialog or touching views of a finishing activity.
                if (!isFinishing()) {
                    closeProgressDialog();
                    if (object != null && object instanceof MoneyInfo) {
                        // Only a MoneyInfo result updates the text, and getCoins() is shown
                        // unformatted, unlike the onResume path.
                        MoneyInfo data = (MoneyInfo) object;
                        ((TextView) findViewById(R.id.tv_diamond)).setText(data.getCoins());
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Rewrites the balance from the cached session value each time the screen comes back to the
     * foreground, for example after returning from a recharge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_diamond)).setText(FileNameUtils.getInstance().formatCoins(UserSession.getInstance().getCoins2()));
    }
}
