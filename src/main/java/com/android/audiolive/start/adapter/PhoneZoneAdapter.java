/*
 * Binds phone zone entries into a list, one row per PhoneZone, showing its title and its zone code
 * with a plus sign in front, using the item_phone_zone_item layout.
 */
package com.android.audiolive.start.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.PhoneZone;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhoneZoneAdapter extends BaseQuickAdapter<PhoneZone, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, PhoneZone item) {
        bindZone(helper, item);
    }

    public PhoneZoneAdapter(@Nullable List<PhoneZone> data) {
        super(R.layout.item_phone_zone_item, data);
    }

    /**
     * A null entry leaves the recycled row's previous texts in place. A zone of "86" is shown as
     * "+86".
     */
    protected void bindZone(BaseViewHolder holder, PhoneZone department) {
        if (department != null) {
            holder.setText(R.id.item_name, department.getTitle())
                    .setText(R.id.item_zone, String.format("+%s", department.getZone()));
        }
    }
}
