/*
 * Lists a student's course credits as cards showing type, count, title and expiry date, plus a
 * button to use the credit. The card background and button color depend only on whether the type
 * is "1". The button carries the item as its tag and reports clicks through the adapter's child
 * click listener.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.comlib.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseValuesAdapter extends BaseQuickAdapter<CourseValuesItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, CourseValuesItem item) {
        bindValues(helper, item);
    }

    public CourseValuesAdapter(@Nullable List<CourseValuesItem> data) {
        super(R.layout.item_course_values_item, data);
    }

    protected void bindValues(BaseViewHolder holder, CourseValuesItem itemCredits) {
        if (itemCredits != null) {
            // Type "1" is labelled as a main course, and every other value, including null, as an
            // accompanied practice course. Appending "000" to the expiry scales the stored value
            // by 1000 as text before formatting, so "1500" becomes "1500000".
            holder.setText(R.id.item_title, "1".equals(itemCredits.getType()) ? "主课课程" : "陪练课程")
                    .setText(R.id.item_subtitle, String.format("x%s张", itemCredits.getNum()))
                    .setText(R.id.item_desc, itemCredits.getTitle())
                    .setText(R.id.item_time, String.format("有效期至%s", DateUtils.getInstance().formatDate(itemCredits.getExpire() + "000", "MM月dd日")));
            View itemRootView = holder.getView(R.id.item_root_view);
            TextView itemStatus = (TextView) holder.getView(R.id.item_status);
            itemStatus.setText("立即\n使用");
            // The tag lets the child click handler read the credit back from the clicked view.
            itemStatus.setTag(itemCredits);
            holder.addOnClickListener(R.id.item_status);
            if ("1".equals(itemCredits.getType())) {
                itemRootView.setBackgroundResource(R.drawable.ic_bg_course_value_zk_true);
                itemStatus.setTextColor(Color.parseColor("#1F6FB5"));
            } else {
                itemRootView.setBackgroundResource(R.drawable.ic_bg_course_value_pl_true);
                itemStatus.setTextColor(Color.parseColor("#47BBB0"));
            }
        }
    }
}
