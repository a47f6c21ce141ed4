/*
 * RecyclerView adapter for the recharge packages. Each row shows a name and a price in 元. A
 * selected row gets a selected background and a visible indicator. The bean is stored as the row's
 * tag.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.bean.GoodsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RechargeGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    public RechargeGoodsAdapter(Context context, @Nullable List<GoodsInfo> data) {
        // The Context argument is not passed on; only the layout and data reach BaseQuickAdapter.
        super(R.layout.item_recharge_good_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        bindGoods(helper, item);
    }

    protected void bindGoods(BaseViewHolder holder, GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            // The tag lets click handlers read the package back from the row view.
            holder.itemView.setTag(goodsInfo);
            View root = holder.getView(R.id.item_root_view);
            View select = holder.getView(R.id.selected_state);
            TextView title = holder.getView(R.id.view_title);
            TextView price = holder.getView(R.id.view_price);
            title.setText(goodsInfo.getName());
            // For example, getPrice() "6" is shown as "6元".
            price.setText(String.format("%1$s元", goodsInfo.getPrice()));
            root.setSelected(goodsInfo.isSelected());
            // GONE removes the indicator from layout when the row is unselected, and the selected
            // state drives the root's background. Both follow isSelected, so the adapter must be
            // notified after the flag changes.
            select.setVisibility(goodsInfo.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
