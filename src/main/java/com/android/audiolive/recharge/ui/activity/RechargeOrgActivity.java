/*
 * Shows the course fee and order number passed in the launching intent and lets the user pick one
 * of two payment layouts, Alipay or WeChat per their comments. The recharge button asks
 * RechargePresenter to create an order, and the presenter reports back through the RechargeView
 * callbacks. initOlderSuccess hands the returned OrderInfo to PayManager. A successful payment
 * starts an order query, and a successful query ends the screen with result code 100. The
 * presenter is attached in onCreate after initViews runs and is detached and cleared in onDestroy.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.contract.RechargeContract;
import com.android.audiolive.recharge.presenter.RechargePresenter;
import com.android.audiolive.recharge.view.PayMiniSelectedLayout;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.pay.lib.d.a.OrderInfo;

import java.util.List;

/**
 * Description: 充值界面
 */
public class RechargeOrgActivity extends TopBaseActivity implements RechargeContract.RechargeView {
    private static final String TAG = "RechargeOrgActivity";
    private PayMiniSelectedLayout aliPayLayout;
    private PayMiniSelectedLayout weixinLayout;

    private String orderSn;  //订单号
    private String courseFee;  //要支付的钱
    /**
     * Created in onCreate and set to null in onDestroy, so submitRecharge and the payment-success
     * callback check it for null before use.
     */
    private RechargePresenter rechargePresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_org);
        initWindow();
        initViews();
        rechargePresenter = new RechargePresenter();
        rechargePresenter.attachView(this);
    }


    /**
     * When the order_sn extra is missing or empty, this shows a toast and calls finish without
     * finding the layouts or attaching listeners. getPayWay null-checks the layouts because they
     * can stay unset here. onCreate still goes on to create and attach the presenter afterwards.
     */
    private void initViews() {
        courseFee = getIntent().getStringExtra("course_fee");
        orderSn = getIntent().getStringExtra("order_sn");
        if (TextUtils.isEmpty(orderSn)) {
            ToastUtils.showToast("订单号为空");
            finish();
        } else {
            TextView tvTitle = findViewById(R.id.recharge_title);
            tvTitle.setText(FileNameUtils.getInstance().fromHtml("您当前发布了<font color='#47BBB0'>1</font>节课程"));
            TextView tvCourseFee = findViewById(R.id.recharge_money);
            // A missing course_fee extra is formatted by %s as the text null after the currency
            // sign.
            tvCourseFee.setText(String.format("￥%s", courseFee));

            aliPayLayout = findViewById(R.id.btn_zfb);
            weixinLayout = findViewById(R.id.btn_weixin);
            // One listener serves all four clickable views and dispatches on view id. Picking a
            // payment layout unchecks the other before checking itself, so at most one is checked
            // after a click.
            View.OnClickListener viewListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    switch (viewId) {
                        case R.id.btn_zfb: //支付宝
                            weixinLayout.setChecked(false);
                            aliPayLayout.setChecked(true);
                            break;
                        case R.id.btn_weixin: //微信
                            aliPayLayout.setChecked(false);
                            weixinLayout.setChecked(true);
                            break;
                        case R.id.btn_recharge://充值
                            submitRecharge();
                            break;
                        case R.id.bhtn_cancel:
                            finish();
                            break;
                    }
                }
            };
            aliPayLayout.setOnClickListener(viewListener);
            weixinLayout.setOnClickListener(viewListener);
            // This handles toggles made on the check box itself rather than on the layout. When
            // this box becomes checked, the other option is unchecked to keep the two exclusive.
            // Unchecking does nothing here, so both can end up unchecked.
            aliPayLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        weixinLayout.setChecked(false);

                    }
                }
            });
            weixinLayout.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        aliPayLayout.setChecked(false);

                    }
                }
            });
            RechargeOrgActivity.this.findViewById(R.id.btn_recharge).setOnClickListener(viewListener);
            findViewById(R.id.bhtn_cancel).setOnClickListener(viewListener);

        }
    }

    /**
     * Does nothing once the presenter has been cleared or when there is no order number. Otherwise
     * it sends the selected pay way, the order number and the fee as received, with no check on
     * the fee.
     */
    private void submitRecharge() {
        if (rechargePresenter != null && !TextUtils.isEmpty(orderSn)) {
            rechargePresenter.createOrder(getPayWay(), orderSn, courseFee);
        }
    }

    /**
     * Returns "1" only when the Alipay layout is checked. In every other case, including when
     * neither layout is checked, it returns "2", so WeChat is the default.
     */
    public String getPayWay() {
        if (aliPayLayout != null && aliPayLayout.isChecked()) {
            return "1";
        } else if (weixinLayout != null && weixinLayout.isChecked()) {
            return "2";
        }
        return "2";
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String error_code, String error_msg) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(error_msg);
        }

    }

    /**
     * Flag "1" is generic loading, "2" is placing the order and "3" is querying the order. Any
     * other flag shows no dialog.
     */
    @Override
    public void showLoadingView(String flag) {
        if (!isFinishing()) {
            if ("1".equals(flag)) {
                showProgressDialog("加载中，请稍后...");
            } else if ("2".equals(flag)) {//预下订单
                showProgressDialog("预下订单中，请稍后...");
            } else if ("3".equals(flag)) {//查询订单
                showProgressDialog("查询订单中，请稍后...");
            }
        }
    }

    @Override
    public void showGoods(List<GoodsInfo> goodsInfos) {
    }

    @Override
    public void initOlderSuccess(OlderData data, OrderInfo payInfo) {
        if (!isFinishing()) {
            closeProgressDialog();
            com.android.pay.lib.c.PayManager.getInstance().pay(this, payInfo, new com.android.pay.lib.b.PayCallback() {
                @Override
                public void onPaySuccess(OrderInfo payResult) {
                    ToastUtils.showToast("购买成功");
                    if (payResult != null && rechargePresenter != null) {
                        // The presenter's query counter is reset to 0 before each new query on the
                        // order number that the payment result carries.
                        rechargePresenter.setQueryCount(0);
                        rechargePresenter.queryOrder(payResult.getOrder_sn());
                    }
                }

                @Override
                public void onPayError(int i, String message, String status) {
                    ToastUtils.showToast(message);
                    finish();
                }
            });
        }
    }

    @Override
    public void queryOlderSuccess(MoneyInfo moneyInfo) {
        if (!isFinishing()) {
            closeProgressDialog();
            setResult(100, new Intent());
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.android.pay.lib.c.PayManager.getInstance().onDestroy();
        if (rechargePresenter != null) {
            rechargePresenter.detachView();
            rechargePresenter = null;
        }
    }
}
