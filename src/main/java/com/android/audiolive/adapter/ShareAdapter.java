/*
 * Shows share menu entries in a list, each row displaying the entry's name and its loaded logo.
 */
package com.android.audiolive.adapter;

import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.android.audiolive.date.ImageLoader2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareMenuItemInfo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ShareMenuItemInfo shareMenuItemInfo) {
        bindItem(baseViewHolder, shareMenuItemInfo);
    }

    public ShareAdapter(List<ShareMenuItemInfo> data) {
        // Each row is inflated from the item_share_item layout and backed by the given data list.
        super(R.layout.item_share_item, data);
    }

    /**
     * A null item leaves the row's views with whatever they last showed. The logo is handed to the
     * shared ImageLoader2 instance to load into the icon view.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, ShareMenuItemInfo shareMenuItemInfo) {
        if (shareMenuItemInfo != null) {
            baseViewHolder.setText(R.id.tv_item_title, shareMenuItemInfo.getItemName());
            ImageView mItemIconIv = (ImageView) baseViewHolder.getView(R.id.iv_item_icon);
            ImageLoader2.getInstance().load(mItemIconIv, shareMenuItemInfo.getItemLogo());
        }
    }
}
