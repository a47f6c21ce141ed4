/*
 * Binds share-reward records into a single row layout, showing each record's time, nickname,
 * reason and reward amount.
 */
package com.android.audiolive.index.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareRewardInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareDetailsAdapter extends BaseQuickAdapter {
    public ShareDetailsAdapter( @Nullable List data) {
        super(R.layout.item_share_details_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ShareRewardInfo) item);
    }

    /**
     * There is no null check, so every element of the list must be a non-null ShareRewardInfo.
     * Each setText call returns the same holder, which allows the chain.
     */
    protected void bindItem(BaseViewHolder holder, ShareRewardInfo item) {
        holder.setText(R.id.item_tv_time,item.getReward_time())
                .setText(R.id.item_tv_name,item.getNickname())
                .setText(R.id.item_tv_type,item.getReeard_reason())
                .setText(R.id.item_tv_money,item.getReward());
    }
}
