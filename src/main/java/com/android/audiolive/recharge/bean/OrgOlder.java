package com.android.audiolive.recharge.bean;

/**
 * Order of an organisation course publish: the agency fee to pay and the order number.
 */
public class OrgOlder {
    private String agency_fee;
    private String order_sn;

    public String getAgency_fee() {
        return agency_fee;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
