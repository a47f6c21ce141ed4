/*
 * Lays out the date tabs, each showing a weekday, a day and a course count. The selected tab gets
 * a rounded filled background and white text. The tab width is computed once in the constructor
 * from the screen size and applied to every row's root view, so eight tabs fit across the screen.
 * Selection state lives in each item and is only read here.
 */
package com.android.audiolive.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.main.bean.DateSchooItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexCourseTabAdapter extends BaseQuickAdapter<DateSchooItem, BaseViewHolder> {

    private final int itemWidth;

    public IndexCourseTabAdapter(Context context, @Nullable List<DateSchooItem> data) {
        super(R.layout.item_index_course_tab_item, data);
        // Screen width minus 40dp, divided by 8 with integer division. For example, a 1080px
        // screen at 3x density gives (1080 - 120) / 8 = 120px per tab.
        itemWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(40)) / 8;
    }

    @Override
    protected void convert(BaseViewHolder helper, DateSchooItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, DateSchooItem item) {
        if(item != null){
            LinearLayout rootView = holder.getView(R.id.item_root_view);
            // The width is written into the root view's existing layout params object rather than
            // into a new one.
            rootView.getLayoutParams().width = itemWidth;
            // Resource 0 clears the background, so a recycled tab that was selected does not keep
            // the highlight.
            rootView.setBackgroundResource(item.isSelected()? R.drawable.bg_fill_style_radius_5 : 0);

            TextView week = holder.getView(R.id.item_title);
            TextView day = holder.getView(R.id.item_sub_title);
            TextView course_num = holder.getView(R.id.item_num);

            // Position 0 always shows the fixed label 今 instead of its weekday, whatever date the
            // item holds.
            week.setText(holder.getAdapterPosition() == 0 ? "今" : item.getWeek());
            day.setText(item.getDay());
            course_num.setText(item.getCourse_num());

            week.setTextColor(item.isSelected()?  Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
            day.setTextColor(item.isSelected()?  Color.parseColor("#FFFFFF") : Color.parseColor("#FF333333"));
            course_num.setTextColor(item.isSelected()?  Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
        }
    }
}
