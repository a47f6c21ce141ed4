/*
 * Binds one course-slot row per CourseOriItem, switching the row's background, tag icon, status
 * text, title colour and status band on whether the item's state is "1". The base adapter calls
 * convert for each row it shows, which casts the untyped list element and hands it to bindItem.
 * The bound item is also stored as the row view's tag so a click handler can read it back from the
 * view.
 */
package com.android.audiolive.teacher.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseOrgAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // A list element that is not a CourseOriItem throws ClassCastException here; a null
        // element passes through and bindItem skips it.
        bindItem(baseViewHolder, (CourseOriItem) o);
    }

    public CourseOrgAdapter(@Nullable List data) {
        super(R.layout.item_course_org_item, data);
    }

    /**
     * For a null item nothing is set, so a recycled row keeps whatever the previous binding left
     * on it.
     */
    protected void bindItem(BaseViewHolder helper, CourseOriItem item) {
        if (item != null) {
            // The activity's item click listener reads this tag to get the item without a position
            // lookup.
            helper.itemView.setTag(item);
            LinearLayout statusBg = helper.getView(R.id.item_status_bg);
            RelativeLayout itemStatus = helper.getView(R.id.item_item_status);
            TextView status = helper.getView(R.id.item_status);
            ImageView tag = helper.getView(R.id.item_tag);
            ImageView avatar = helper.getView(R.id.item_user_avatar);
            TextView title = helper.getView(R.id.item_title);

            title.setText(item.getTitle());
            // 1  约满了 :0 可以邀请
            if ("1".equals(item.getState())) {
                itemStatus.setBackgroundResource(R.drawable.item_bg_course_org_make);
                statusBg.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.ic_bg_course_org_item_tag_make);
                status.setText("");
                title.setTextColor(Color.parseColor("#FF534D"));
            } else {
                // Any state other than exactly "1" lands here, including null or empty, and
                // "1".equals avoids a NullPointerException on a null state. Both branches set the
                // same five properties so a recycled row never keeps the other branch's styling.
                itemStatus.setBackgroundResource(R.drawable.item_bg_course_org_nomake);
                statusBg.setVisibility(View.GONE);
                tag.setImageResource(R.drawable.ic_bg_course_org_item_tag_nomake);
                status.setText("邀请\n学生");
                title.setTextColor(Color.parseColor("#47BBB0"));
            }
            // String.format prints a null date or time as the text "null" after the label.
            helper.setText(R.id.item_day, String.format("日期：%s", item.getCourse_date()))
                    .setText(R.id.item_time, String.format("时间：%s", item.getCourse_time()))
                    .setText(R.id.item_user_name, item.getNickname());
            // An empty avatar skips the load and clears the view, so a recycled row shows no image.
            if (!TextUtils.isEmpty(item.getAvatar()))
                ImageLoader2.getInstance().load(avatar, item.getAvatar());
            else
                avatar.setImageDrawable(null);
        }
    }
}
