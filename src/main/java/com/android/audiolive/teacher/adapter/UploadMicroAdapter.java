/*
 * Binds each MicroInfo upload to a row showing its title, instrument, upload date, a cover image
 * and a status marker. convert casts each list element to MicroInfo, and bindItem skips null
 * items.
 */
package com.android.audiolive.teacher.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UploadMicroAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (MicroInfo) o);
    }

    public UploadMicroAdapter(@Nullable List data) {
        super(R.layout.item_upload_micro_score_item, data);
    }

    protected void bindItem(BaseViewHolder holder, MicroInfo item) {
        if (item != null) {
            holder.setText(R.id.item_title, item.getTitle())
                    .setText(R.id.item_name, item.getInstrument())
                    .setText(R.id.item_date, item.getUpload_date());

            // The marker is hidden only when the status is exactly "1"; null or any other value
            // shows it.
            holder.getView(R.id.tv_status).setVisibility("1".equals(item.getStatus()) ? View.GONE : View.VISIBLE);
            ImageView iView = holder.getView(R.id.item_iv_icon);
            // The Object cast picks the load overload that takes a generic source plus a 300 by
            // 300 size.
            ImageLoader2.getInstance().load(iView, (Object) item.getCover(), 300, 300);
        }
    }
}
