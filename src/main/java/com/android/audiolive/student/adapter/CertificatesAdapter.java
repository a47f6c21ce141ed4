/*
 * Binds a list of image sources, one per row, to the item_anchor_certificates layout:
 * BaseQuickAdapter calls convert for each row, which hands off to bindCertificate to log the value
 * and load it into the row's item_icom image view through ImageLoader2.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.comlib.utils.LogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 奖状列表适配器
 */
public class CertificatesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CertificatesAdapter(@Nullable List<String> data) {
        super(R.layout.item_anchor_certificates, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindCertificate(helper,item);
    }

    protected void bindCertificate(BaseViewHolder holder, final String item){
        ImageView icon = holder.getView(R.id.item_icom);
        LogUtil.debug(TAG,"item:"+item);
        ImageLoader2.getInstance().load(icon,(Object) item);
    }
}
