package com.android.audiolive.recharge.bean;

/**
 * Balance of the user: coins (diamonds) and money.
 */
public class MoneyInfo {
    private String coins;
    private String money;

    public String getCoins() {
        return coins;
    }

    public String getMoney() {
        return money;
    }
}
