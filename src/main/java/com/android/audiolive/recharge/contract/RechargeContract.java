/*
 * Pairs a view and a presenter for the recharge flow. The presenter creates an order, queries an
 * order by number and submits a payment. The view shows a loading message, the goods list, the
 * created order and the queried amount.
 */
package com.android.audiolive.recharge.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.recharge.bean.OlderData;
import com.android.pay.lib.d.a.OrderInfo;

import java.util.List;

public interface RechargeContract {
    interface RechargeView extends BaseContract.ViewCallback {
        void showLoadingView(String message);
        void showGoods(List<GoodsInfo> goodsInfos);
        /**
         * Takes the app's own order data together with the OrderInfo from the payment library.
         */
        void initOlderSuccess(OlderData olderData, OrderInfo orderInfo);
        void queryOlderSuccess(MoneyInfo money);
    }
    interface RechargePresenter<T> extends BaseContract.PresenterContract<T> {
        void createOrder(String type);
        void queryOrder(String orderNumber);
        /**
         * Every argument is a String, including the price, so callers must format values before
         * passing them.
         */
        void pay(String status, String type, String orderNumber, String price);
    }
}
