/*
 * Runs a smaller variant of the recharge flow on a TopBaseActivity. It builds its own views in
 * onCreate, loads goods through RechargePresenter, lets the user pick one item and one payment
 * option, and pays through PayManager. Once the order query succeeds, it returns result code 100
 * and closes. The selected GoodsInfo lives in the recharge button's tag and its index in
 * selectedPosition, and the two change together. Unlike RechargeActivity, it passes "1" to the
 * presenter, defaults the pay way to "2", shows coins unformatted and detaches the presenter on
 * destroy.
 */
package com.android.audiolive.recharge.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.recharge.contract.RechargeContract;
import com.android.audiolive.recharge.adapter.RechargeLiteGoodsAdapter;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.presenter.RechargePresenter;
import com.android.audiolive.recharge.view.PayMiniSelectedLayout;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.pay.lib.b.PayCallback;
import com.android.pay.lib.c.PayManager;
import com.android.pay.lib.d.a.OrderInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * mini充值
 */
public class RechargeLiteActivity extends TopBaseActivity implements RechargeContract.RechargeView {

    private static final String TAG = RechargeLiteActivity.class.getSimpleName();

    private PayMiniSelectedLayout alipaySelected, wechatSelected;
    private RechargeLiteGoodsAdapter goodsAdapter;
    /**
     * Set in onCreate and cleared in onDestroy; the callbacks check it for null, so a late payment
     * success after destruction does not start a query.
     */
    private RechargePresenter rechargePresenter;

    private int selectedPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_lite);
        // Views are built before the presenter is created, so goodsAdapter already exists when
        // showGoods runs; showGoods skips the list if the adapter is null.
        initWindowParams();
        initViews();
        rechargePresenter = new RechargePresenter();
        rechargePresenter.attachView(this);
        rechargePresenter.createOrder("1");
    }

    private void initViews() {
        alipaySelected = (PayMiniSelectedLayout) findViewById(R.id.btn_zfb);
        wechatSelected = (PayMiniSelectedLayout) findViewById(R.id.btn_weixin);
        // Option layouts check themselves and uncheck the other. The recharge button pays for the
        // GoodsInfo in its tag and ignores taps before any list has set that tag.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_zfb:
                        wechatSelected.setChecked(false);
                        alipaySelected.setChecked(true);
                        break;
                    case R.id.btn_weixin:
                        alipaySelected.setChecked(false);
                        wechatSelected.setChecked(true);
                        break;
                    case R.id.btn_recharge:
                        if (v.getTag() != null && (v.getTag() instanceof GoodsInfo)) {
                            GoodsInfo selectInfo = (GoodsInfo) v.getTag();
                            startPayment(selectInfo);
                        }
                        break;
                }
            }
        };
        alipaySelected.setOnClickListener(clickListener);
        wechatSelected.setOnClickListener(clickListener);
        // These listeners keep the two options exclusive when a check view's state changes by any
        // route, not only through the layout clicks above.
        alipaySelected.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wechatSelected.setChecked(false);
                }
            }
        });
        wechatSelected.getViewCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipaySelected.setChecked(false);
                }
            }
        });

        findViewById(R.id.btn_recharge).setOnClickListener(clickListener);

        RecyclerView mChatListView = findViewById(R.id.recycler_view);

        mChatListView.setLayoutManager(new IndexGridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        mChatListView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(10f)));
        goodsAdapter = new RechargeLiteGoodsAdapter(this, null);
        // The same single-selection move as the full screen. With selectedPosition 1 and a tap on
        // 3, item 1 is cleared, item 3 is set and tagged on the button, the grid redraws and
        // selectedPosition becomes 3. Repeated or untagged taps do nothing.
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() == null) {
                    return;
                }
                if (position == selectedPosition) {
                    return;
                }
                goodsAdapter.getData().get(selectedPosition).setSelected(false);
                goodsAdapter.getData().get(position).setSelected(true);
                findViewById(R.id.btn_recharge).setTag(goodsAdapter.getData().get(position));
                goodsAdapter.notifyDataSetChanged();
                selectedPosition = position;
            }
        });
        mChatListView.setAdapter(goodsAdapter);
        ((TextView) findViewById(R.id.tv_coins)).setText("" + UserSession.getInstance().getCoins2());

    }


    /**
     * Pays for the selected item with the current pay way and "1", the same value given to
     * createOrder.
     */
    private void startPayment(GoodsInfo info) {
        if (rechargePresenter != null) {
            rechargePresenter.pay(getPayWay(), "1", info.getId(), info.getPrice());
        }
    }

    /**
     * Returns "1" when alipaySelected is checked and "2" otherwise, including when neither option
     * is checked.
     */
    public String getPayWay() {
        if (alipaySelected != null && alipaySelected.isChecked()) {
            return "1";
        } else if (wechatSelected != null && wechatSelected.isChecked()) {
            return "2";
        }
        return "2";
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String type, String message) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(message);
        }
    }

    /**
     * Types "1", "2" and "3" pick the progress text; other types show nothing.
     */
    @Override
    public void showLoadingView(String type) {
        if (!isFinishing()) {
            if ("1".equals(type)) {
                showProgressDialog("加载中，请稍后...");
            } else if ("2".equals(type)) {
                showProgressDialog("预下订单中，请稍后...");
            } else if ("3".equals(type)) {
                showProgressDialog("查询订单中，请稍后...");
            }
        }
    }

    /**
     * Preselects index 0 and tags the button with it, so a recharge tap works without an item
     * click. The list must not be empty.
     */
    @Override
    public void showGoods(List<GoodsInfo> list) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (goodsAdapter != null) {
                selectedPosition = 0;
                list.get(selectedPosition).setSelected(true);
                findViewById(R.id.btn_recharge).setTag(list.get(selectedPosition));
                goodsAdapter.setNewData(list);
            }
        }
    }

    /**
     * Passes the created order to PayManager. A reported success sends the order number to the
     * presenter for a query, and an error only shows its message.
     */
    @Override
    public void initOlderSuccess(OlderData olderData, final OrderInfo orderInfo) {
        if (!isFinishing()) {
            closeProgressDialog();
            PayManager.getInstance().pay(this, orderInfo, new PayCallback() {
                @Override
                public void onPaySuccess(OrderInfo orderInfo) {
                    ToastUtils.showToast("购买成功");
                    if (orderInfo != null && rechargePresenter != null) {
                        rechargePresenter.queryOrder(orderInfo.getOrder_sn());
                    }
                }

                @Override
                public void onPayError(int errCode, String message, String type) {
                    ToastUtils.showToast(message);
                }
            });
        }
    }

    /**
     * After the order query, the caller receives result code 100 with an empty Intent and the
     * screen closes. The coin text comes from UserSession, not from data.
     */
    @Override
    public void queryOlderSuccess(MoneyInfo data) {
        if (!isFinishing()) {
            closeProgressDialog();
            ((TextView) findViewById(R.id.tv_coins)).setText("" + UserSession.getInstance().getCoins2());
            setResult(100, new Intent());
            finish();
        }
    }


    /**
     * Every call to finish, including the one after a successful query, replaces the default
     * transition with no enter animation and lib_menu_exit for the exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    /**
     * Notifies PayManager, then detaches and drops the presenter, so the null checks in the pay
     * callbacks skip any further presenter calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().onDestroy();
        if (rechargePresenter != null) {
            rechargePresenter.detachView();
            rechargePresenter = null;
        }
    }
}
