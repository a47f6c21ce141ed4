/*
 * Binds the home screen's horizontal date strip, one cell per DateSchooItem showing weekday, day
 * and course count. Every cell is forced to the same width so that eight fit across the screen.
 * The selected item gets a rounded filled background with white text, while the others get no
 * background and dark text. The first position reads "今" instead of its weekday.
 */
package com.android.audiolive.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页-课程日期List
 */
public class IndexCourseTabAdapter extends BaseQuickAdapter {
    /**
     * Computed once when the adapter is built: with a 1080-pixel screen and dpToPx(40) returning
     * 120, each cell is (1080 - 120) / 8 = 120 pixels, and integer division drops any remainder.
     */
    private final int itemWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(40)) / 8;

    public IndexCourseTabAdapter(Context context, @Nullable List<DateSchooItem> data) {
        super(R.layout.item_index_course_tab_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (DateSchooItem) item);
    }

    protected void bindItem(BaseViewHolder holder, DateSchooItem item) {
        if (item != null) {
            LinearLayout root_view = (LinearLayout) holder.getView(R.id.item_root_view);
            root_view.getLayoutParams().width = itemWidth;
            // Resource 0 removes the background, so a cell that loses selection on a rebind is
            // cleared rather than keeping the old fill.
            root_view.setBackgroundResource(item.isSelected() ? R.drawable.bg_fill_style_radius_5 : 0);

            TextView item_title = (TextView) holder.getView(R.id.item_title);
            TextView sub_title = (TextView) holder.getView(R.id.item_sub_title);
            TextView tv_num = (TextView) holder.getView(R.id.item_num);

            // The label depends on list position rather than on the item, so any item bound at
            // position 0 reads "今".
            item_title.setText(holder.getAdapterPosition() == 0 ? "今" : item.getWeek());
            sub_title.setText(item.getDay());
            tv_num.setText(item.getCourse_num());

            item_title.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
            sub_title.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF333333"));
            tv_num.setTextColor(item.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        }
    }
}
