/*
 * Receives the outcome of a payment started by PayManager.
 */
package com.android.pay.lib.b;

import com.android.pay.lib.d.a.OrderInfo;

public interface PayCallback {

    void onPaySuccess(OrderInfo orderInfo);

    void onPayError(int errorCode, String errorMsg, String order_sn);

}
