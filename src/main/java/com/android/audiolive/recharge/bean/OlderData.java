/*
 * Plain holder for the order-creation reply. With no setters, the fields are filled by name from
 * the JSON, and the getters return null for any part the reply leaves out, such as the channel
 * that was not chosen.
 */
package com.android.audiolive.recharge.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the order creation: the order, and the parameters of the chosen payment channel
 * (an Alipay order string or the WeChat pay parameters).
 */
public class OlderData {
    private Order order;
    /**
     * Field names are the reply's keys exactly as spelled, so renaming one stops it from being
     * filled.
     */
    private String alipay_stirng;
    private WXParams wechat_params;

    public Order getOrder() {
        return order;
    }

    public String getAlipay_stirng() {
        return alipay_stirng;
    }

    public WXParams getWechat_params() {
        return wechat_params;
    }

    public static class Order {
        private String order_sn;

        public String getOrder_sn() {
            return order_sn;
        }
    }

    public static class WXParams {
        private String appid;
        private String prepayid;
        private String sign;
        private String partnerid;
        /**
         * package is a Java keyword, so the field is named packageX and mapped back to the JSON
         * key "package" for Gson.
         */
        @SerializedName("package")
        private String packageX;
        private String timestamp;
        private String noncestr;

        public String getAppid() {
            return appid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNoncestr() {
            return noncestr;
        }
    }
}
