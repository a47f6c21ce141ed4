/*
 * RecyclerView adapter for the course purchase options. Each row shows the course length and fee
 * in one title and marks the option the user selected. The bean is stored as the row's tag.
 */
package com.android.audiolive.recharge.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CoursePayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseGoodsSelectedAdapter extends BaseQuickAdapter<CoursePayBean, BaseViewHolder> {

    public CourseGoodsSelectedAdapter(Context context, @Nullable List<CoursePayBean> data) {
        // The Context argument is not passed on; only the layout and data reach BaseQuickAdapter.
        super(R.layout.item_course_good_selected_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CoursePayBean item) {
        bindCourseItem(helper, item);
    }

    protected void bindCourseItem(BaseViewHolder holder, CoursePayBean coursePayBean) {
        if (coursePayBean != null) {
            // Storing the bean on the row lets click handlers read the option back from the view.
            holder.itemView.setTag(coursePayBean);
            TextView title = holder.getView(R.id.item_title);
            // For example, getLen() "30" and getCourse_fee() "100" produce "30分钟/100魔豆".
            title.setText(String.format("%1$s分钟/%2$s魔豆", coursePayBean.getLen(), coursePayBean.getCourse_fee()));
            // Drives the title's selected drawable and color state from the bean's flag. The
            // adapter must be notified after the flag changes.
            title.setSelected(coursePayBean.isSelected());
        }
    }
}
