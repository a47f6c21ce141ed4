/*
 * Binds a list of bitmaps into a quick-adapter list. Each row inflates item_anchor_certificates,
 * and convert hands that row's bitmap to showIcon, which puts it into the item_icom image view.
 */
package com.android.audiolive.room.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomCourseAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        showIcon(helper, item);
    }

    public RoomCourseAdapter(@Nullable List<Bitmap> data) {
        // Every row uses the same layout, and the list handed to the base adapter is marked as
        // allowed to be null.
        super(R.layout.item_anchor_certificates, data);
    }

    protected void showIcon(BaseViewHolder holder, Bitmap icom) {
        ImageView im_icom = holder.getView(R.id.item_icom);
        // A null bitmap clears the view, so a recycled view does not keep the image it last showed.
        if (icom != null) {
            im_icom.setImageBitmap(icom);
        } else {
            im_icom.setImageDrawable(null);
        }
    }
}
