/*
 * Runs the full-screen recharge flow: it loads a grid of goods, lets the user pick one item and
 * one of two payment options, creates an order, hands it to PayManager, then queries the order and
 * shows the coin balance. The activity attaches itself as the presenter's view, and the
 * RechargeView methods below receive the presenter's results. Data moves from showGoods to the
 * item click, then to the recharge button, startPayment, initOlderSuccess, PayManager and
 * queryOrder. The selected GoodsInfo is kept as the recharge button's tag and its index in
 * selectedPosition, and the two must change together.
 */
package com.android.audiolive.recharge.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.recharge.adapter.RechargeGoodsAdapter;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.audiolive.recharge.contract.RechargeContract;
import com.android.audiolive.recharge.presenter.RechargePresenter;
import com.android.audiolive.recharge.view.PaySelectedLayout;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.pay.lib.b.PayCallback;
import com.android.pay.lib.c.PayManager;
import com.android.pay.lib.d.a.OrderInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity<RechargePresenter> implements RechargeContract.RechargeView {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    /**
     * Two payment options kept mutually exclusive; getPayWay reads their checked state.
     */
    private PaySelectedLayout alipaySelected, wechatSelected;
    private RechargeGoodsAdapter goodsAdapter;

    /**
     * Index of the currently selected goods item in the adapter's data; it is reset to 0 whenever
     * a new list arrives.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // The presenter is created and attached before createOrder so its results have a view to
        // report to. "2" is passed as-is and matches the second argument of pay in startPayment.
        presenter = new RechargePresenter();
        presenter.attachView(this);
        presenter.createOrder("2");

    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        alipaySelected = (PaySelectedLayout) findViewById(R.id.btn_zfb);
        wechatSelected = (PaySelectedLayout) findViewById(R.id.btn_weixin);

        // Tapping either option layout checks it and unchecks the other. The recharge button pays
        // for whatever GoodsInfo is stored in its tag, and does nothing before a goods list has
        // set that tag.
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
        // These listeners keep the options exclusive when a check view's state changes by any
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

        mChatListView.setLayoutManager(new IndexGridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        mChatListView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(5f)));
        goodsAdapter = new RechargeGoodsAdapter(getContext(), null);
        // Moves the single selection. For example, with selectedPosition 0 and a tap on position
        // 2, item 0 is cleared, item 2 is set, the grid redraws, the button's tag becomes item 2
        // and selectedPosition becomes 2. A tap on the already-selected item, or on an item view
        // without a tag, changes nothing.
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
                goodsAdapter.notifyDataSetChanged();
                findViewById(R.id.btn_recharge).setTag(goodsAdapter.getData().get(position));
                selectedPosition = position;
            }
        });
        mChatListView.setAdapter(goodsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_coins)).setText(FileNameUtils.getInstance().formatCoins(UserSession.getInstance().getCoins2()));
    }

    /**
     * The pay way comes from the current check state, and "2" matches the value given to
     * createOrder. The goods id and price come from the selected item.
     */
    private void startPayment(GoodsInfo info) {
        if (presenter != null) {
            presenter.pay(getPayWay(), "2", info.getId(), info.getPrice());
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Returns "1" when alipaySelected is checked, "2" when only wechatSelected is checked, and "1"
     * when neither is.
     */
    public String getPayWay() {
        if (alipaySelected != null && alipaySelected.isChecked()) {
            return "1";
        } else if (wechatSelected != null && wechatSelected.isChecked()) {
            return "2";
        }
        return "1";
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
     * Types "1", "2" and "3" each show their own progress text; any other type shows no dialog.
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
     * Preselects the first item and stores it on the recharge button before handing the list to
     * the adapter, so a recharge tap works without any item click. The list must hold at least one
     * item.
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
     * Receives the created order and hands it to PayManager. On a reported payment success, the
     * order number is sent back to the presenter to be queried; a pay error only shows its
     * message.
     */
    @Override
    public void initOlderSuccess(OlderData olderData, final OrderInfo orderInfo) {
        if (!isFinishing()) {
            closeProgressDialog();
            PayManager.getInstance().pay(this, orderInfo, new PayCallback() {
                @Override
                public void onPaySuccess(OrderInfo orderInfo) {
                    ToastUtils.showToast("购买成功");
                    if (orderInfo != null && presenter != null) {
                        presenter.queryOrder(orderInfo.getOrder_sn());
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
     * The balance shown comes from UserSession rather than the data argument, and is formatted
     * with the option flag set.
     */
    @Override
    public void queryOlderSuccess(MoneyInfo data) {
        if (!isFinishing()) {
            closeProgressDialog();
            ((TextView) findViewById(R.id.tv_coins)).setText(FileNameUtils.getInstance().formatCoinsWithOption(UserSession.getInstance().getCoins2(), true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies the shared PayManager instance that this screen is being destroyed.
        PayManager.getInstance().onDestroy();
    }
}
