/*
 * Shows the share reward history, one row per reward record, with its time, nickname, reason and
 * amount. No tags or click targets are set, so within this adapter the rows are display-only.
 */
package com.android.audiolive.main.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareRewardInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareDetailsAdapter extends BaseQuickAdapter<ShareRewardInfo, BaseViewHolder> {

    public ShareDetailsAdapter(@Nullable List<ShareRewardInfo> data) {
        super(R.layout.item_share_details_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareRewardInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ShareRewardInfo item) {
        // Each getter result goes straight into setText, so the reward amount and time appear
        // exactly as the record stores them, with no formatting.
        holder.setText(R.id.item_tv_time, item.getReward_time())
                .setText(R.id.item_tv_name, item.getNickname())
                .setText(R.id.item_tv_type, item.getReeard_reason())
                .setText(R.id.item_tv_money, item.getReward());
    }
}
