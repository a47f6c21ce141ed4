/*
 * Compact RecyclerView adapter for the recharge packages. It shows name and price and passes the
 * package's selected flag to the root, title and price views so their selectors can restyle them.
 * The bean is stored as the row's tag.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RechargeLiteGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    public RechargeLiteGoodsAdapter(Context context, @Nullable List<GoodsInfo> data) {
        // The Context argument is not passed on; only the layout and data reach BaseQuickAdapter.
        super(R.layout.item_recharge_lite_good_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        bindLiteGoods(helper, item);
    }

    protected void bindLiteGoods(BaseViewHolder holder, GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            holder.itemView.setTag(goodsInfo);
            holder.getView(R.id.item_root_view).setSelected(goodsInfo.isSelected());
            TextView title = holder.getView(R.id.view_title);
            TextView price = holder.getView(R.id.view_price);
            title.setText(goodsInfo.getName());
            price.setText(String.format("\uffe5%1$s", goodsInfo.getPrice()));

            // All three views take the same selected flag, so selected rows are restyled in full.
            // This is redrawn only when the adapter rebinds the row.
            title.setSelected(goodsInfo.isSelected());
            price.setSelected(goodsInfo.isSelected());
        }
    }
}
