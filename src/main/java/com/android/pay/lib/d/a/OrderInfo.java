/*
 * Carries the data for one payment order: its order number, the Alipay order string, and the
 * WeChat app id and signed request fields that PayManager copies into a PayReq. It has only plain
 * getters and setters, and no field is checked.
 */
package com.android.pay.lib.d.a;

import com.android.pay.lib.a.PayConstants;

public class OrderInfo {
    /**
     * Passed as the order number to PayCallback.onPayError.
     */
    private String order_sn;
    /**
     * Sent unchanged to PayTask.payV2 for Alipay orders.
     */
    private String payUrl;
    /**
     * Used as the WeChat app id for both the API and the request.
     */
    private String appKey;
    /**
     * prepayId, nonceStr, sign, partnerId and timestamp are copied one-to-one into the WeChat
     * PayReq.
     */
    private String prepayId;
    private String nonceStr;
    private String sign;
    private String partnerId;
    private String timestamp;
    private String packageValue;
    /**
     * Defaults to Alipay, so an order whose pay way is never set goes down the Alipay branch.
     */
    private String payWay = PayConstants.PAY_TYPE_ALIPAY;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Labels use snake_case names such as pay_way and app_key rather than the field names.
        return "OrderInfo{" +
                "pay_way='" + payWay + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", app_key='" + appKey + '\'' +
                ", nonce_str='" + nonceStr + '\'' +
                ", prepay_id='" + prepayId + '\'' +
                ", partner_id='" + partnerId + '\'' +
                ", sign='" + sign + '\'' +
                ", package_pay='" + packageValue + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
