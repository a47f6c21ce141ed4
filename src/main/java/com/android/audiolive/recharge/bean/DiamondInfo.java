package com.android.audiolive.recharge.bean;

/**
 * One row of the diamond (coin) ledger. addtime is in seconds; type "2" is a spend.
 */
public class DiamondInfo {
    private String title;
    private String coins;
    private String addtime;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getCoins() {
        return coins;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }
}
