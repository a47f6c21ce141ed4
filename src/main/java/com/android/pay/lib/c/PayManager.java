/*
 * Starts a payment for an OrderInfo, sending WeChat orders through the WeChat open SDK and running
 * Alipay orders on a background thread. A single shared instance keeps the current callback and
 * order, so results delivered later through onSuccess and onError are reported against the last
 * order passed to pay. onDestroy clears that state, after which late results reach no listener.
 */
package com.android.pay.lib.c;

import android.app.Activity;

import com.android.pay.lib.a.PayConstants;
import com.android.pay.lib.b.PayCallback;
import com.android.pay.lib.d.AliPayRunnable;
import com.android.pay.lib.d.a.OrderInfo;
import com.android.comlib.utils.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayManager {

    private static final String TAG = "MobilePayManager";
    private static volatile PayManager instance;
    private PayCallback callback;
    private OrderInfo orderInfo;
    private String appId;
    private IWXAPI wxApi;

    public static synchronized PayManager getInstance() {
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks run in order: a missing order is reported with an empty order number, then a missing
     * context with the order's number; a null callback argument keeps the previous callback.
     */
    public void pay(Activity context, OrderInfo orderInfo, PayCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        if (orderInfo == null) {
            if (this.callback != null) {
                this.callback.onPayError(PayConstants.ERROR_CODE, PayConstants.MSG_ORDER_MISSING, "");
            }
            return;
        }
        if (context == null) {
            if (this.callback != null) {
                this.callback.onPayError(PayConstants.ERROR_CODE, PayConstants.MSG_CONTEXT_ERROR, orderInfo.getOrder_sn());
            }
            return;
        }

        this.orderInfo = null;
        this.orderInfo = orderInfo;

        // The order's appKey becomes the WeChat app id, overwriting any value set earlier.
        setAppId(this.orderInfo.getAppKey());
        if (PayConstants.PAY_TYPE_WECHAT.equals(this.orderInfo.getPayWay())) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);

            // Without the client installed nothing is sent, and the error goes straight to the
            // callback.
            if (!wxApi.isWXAppInstalled()) {
                if (this.callback != null) {
                    this.callback.onPayError(PayConstants.ERROR_CODE, PayConstants.MSG_WECHAT_NOT_INSTALLED, this.orderInfo.getOrder_sn());
                }
            } else {
                //Wechat request
                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = this.orderInfo.getPartnerId();
                request.prepayId = this.orderInfo.getPrepayId();
                // Fixed value sent with every WeChat request.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = this.orderInfo.getNonceStr();
                request.timeStamp = this.orderInfo.getTimestamp();
                request.sign = this.orderInfo.getSign();
                LogUtil.d(TAG, "send:" + wxApi.sendReq(request));
            }
        } else if (PayConstants.PAY_TYPE_ALIPAY.equals(this.orderInfo.getPayWay())) {
            // The thread gets the current callback for its own input errors, but its payment
            // result comes back through onSuccess or onError on this instance.
            Thread payThread = new Thread(new AliPayRunnable(context, this.orderInfo, this.callback));
            payThread.start();
        } else {
            if (this.callback != null) {
                this.callback.onPayError(PayConstants.ERROR_CODE, PayConstants.MSG_UNKNOWN_PAY_WAY, orderInfo.getOrder_sn());
            }
        }
    }

    /**
     * Reports success for the stored order, and does nothing if no callback is set.
     */
    public void onSuccess() {
        if (callback != null) {
            callback.onPaySuccess(orderInfo);
        }
    }

    /**
     * Falls back to an empty order number when no order is stored.
     */
    public void onError(int code, String errorMsg) {
        if (callback != null) {
            callback.onPayError(code, errorMsg, orderInfo != null ? orderInfo.getOrder_sn() : "");
        }
    }

    public void onDestroy() {
        callback = null;
        orderInfo = null;
        wxApi = null;
    }
}
