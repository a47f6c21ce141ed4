/*
 * Shared codes and user-facing messages for the payment flow.
 */
package com.android.pay.lib.a;

public interface PayConstants {

    /**
     * Compared against OrderInfo.getPayWay() to choose the Alipay or WeChat branch in
     * PayManager.pay.
     */
    String PAY_TYPE_ALIPAY = "1";
    String PAY_TYPE_WECHAT = "2";

    String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Reported for failed input checks and when the WeChat client is not installed.
     */
    int ERROR_CODE = 97;
    /**
     * Alipay status "6001" is reported with this code.
     */
    int CANCEL_CODE = 98;
    int SECONDARY_ERROR_CODE = 99;
    int FAILURE_CODE = 100;

    String MSG_APP_ID_EMPTY = "微信APP_ID为空，请先初始化微信支付APP_ID";
    String MSG_PAY_CANCEL = "取消支付";
    String MSG_MERCHANT_CONFIG_ERROR = "支付失败,请联系客服检查微信支付商户配置";
    String MSG_PAY_FAILED = "支付失败";
    String MSG_ORDER_MISSING = "缺少订单信息";
    String MSG_CONTEXT_ERROR = "上下文环境错误";
    String MSG_WECHAT_NOT_INSTALLED = "未安装微信客户端";
    String MSG_UNKNOWN_PAY_WAY = "未知的支付方式";
}
