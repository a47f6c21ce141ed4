/*
 * Runs one Alipay payment off the main thread: it sends the order's payUrl to the Alipay SDK,
 * reads the status from the returned map, and posts the outcome to the UI thread, where it is
 * reported through the PayManager singleton. Status "9000" counts as success, "6001" as
 * cancellation and anything else as failure.
 */
package com.android.pay.lib.d;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.pay.lib.a.PayConstants;
import com.android.pay.lib.b.PayCallback;
import com.android.pay.lib.c.PayManager;
import com.android.pay.lib.d.a.OrderInfo;
import com.android.comlib.utils.LogUtil;

import java.util.Map;

public class AliPayRunnable implements Runnable {
    public static final String TAG = "AiliPayRunnable";
    private final OrderInfo orderInfo;
    private final Activity activity;
    private final PayCallback callback;

    public AliPayRunnable(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null order or activity skips the SDK call and reports through the callback given here,
        // on this worker thread and with an empty order number.
        if (orderInfo != null && activity != null) {
            // PayTask.payV2 blocks until the payment finishes, which is why this runs on a
            // separate thread.
            PayTask alipay = new PayTask(activity);
            //调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo.getPayUrl(), false);

            PayResult payResult = new PayResult(result);
            final String resultStatus = payResult.getResultStatus();
            LogUtil.d(TAG, "ALPAY-->CODE:" + resultStatus);
            // Results are switched to the UI thread before PayManager's callback runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayManager.getInstance().onSuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            PayManager.getInstance().onError(PayConstants.CANCEL_CODE, PayConstants.MSG_PAY_CANCEL);
                        } else {
                            // Any other status, or a missing one, fails with the raw result
                            // appended; for example, a null result gives "支付失败,null".
                            PayManager.getInstance().onError(PayConstants.FAILURE_CODE, PayConstants.MSG_PAY_FAILED + "," + payResult.getResult());
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onPayError(PayConstants.ERROR_CODE, "支付失败,订单信息或上下文环境错误", "");
        }
    }

    /**
     * Fields stay null when the map is null or lacks a key, so a missing status falls into the
     * failure branch.
     */
    private class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            // Only the three known keys are kept, and other entries are ignored.
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

    }
}
