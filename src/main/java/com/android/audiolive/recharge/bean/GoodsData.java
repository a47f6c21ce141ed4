package com.android.audiolive.recharge.bean;

import java.util.List;

/**
 * Reply of the goods list request.
 */
public class GoodsData {
    private List<GoodsInfo> goods_list;

    public List<GoodsInfo> getGoods_list() {
        return goods_list;
    }
}
