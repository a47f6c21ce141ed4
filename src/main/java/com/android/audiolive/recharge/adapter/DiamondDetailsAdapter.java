/*
 * RecyclerView adapter for a list of coin transactions. Each row shows the title, the time and a
 * signed amount. The amount's color depends on the transaction type and on the mIndex given to the
 * constructor.
 */
package com.android.audiolive.recharge.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.android.comlib.utils.FileNameUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiamondDetailsAdapter extends BaseQuickAdapter<DiamondInfo, BaseViewHolder> {

    /**
     * A value of 0 turns on the colored amounts. Any other value shows every amount in #000000.
     */
    private int mIndex = 0;

    public DiamondDetailsAdapter(@Nullable List<DiamondInfo> data, int mIndex) {
        super(R.layout.item_diamond_detail_item, data);
        this.mIndex = mIndex;
    }


    @Override
    protected void convert(BaseViewHolder helper, DiamondInfo item) {
        bindDiamondDetail(helper, item);
    }

    protected void bindDiamondDetail(BaseViewHolder holder, DiamondInfo diamondInfo) {
        if (diamondInfo != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            holder.setText(R.id.item_name, diamondInfo.getTitle())
                    .setText(R.id.item_create_count, diamondInfo.getCoins())
                    .setText(R.id.item_time, simpleDateFormat.format(new Date(FileNameUtils.getInstance().parseLong(diamondInfo.getAddtime()) * 1000L)));
            TextView count = holder.getView(R.id.item_create_count);
            String value;
            // Type "2" shows the amount as given, in #FF0000 when mIndex is 0. Every other type
            // gets a "+" prefix and #38CC6D; for example, coins "50" becomes "+50".
            if (diamondInfo.getType().equals("2")) {
                value = diamondInfo.getCoins();
                count.setTextColor(mIndex == 0 ? Color.parseColor("#FF0000") : Color.parseColor("#000000"));
            } else {
                value = "+" + diamondInfo.getCoins();
                count.setTextColor(mIndex == 0 ? Color.parseColor("#38CC6D") : Color.parseColor("#000000"));
            }
            // Overrides the unsigned amount set in the setText chain above.
            count.setText(value);

        }
    }
}
