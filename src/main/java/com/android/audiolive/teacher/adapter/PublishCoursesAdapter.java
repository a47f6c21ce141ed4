/*
 * Binds each PublishInto to a course-slot cell and picks its label, background and text colour.
 * The choice depends on whether the item has course info, the course's state code, whether its
 * start time is already past, and whether it is selected. Two adapter fields shape the result: the
 * editable flag, which only matters for a future state-"0" slot, and the type string, which picks
 * blue or style drawables for selected empty slots. setEditable re-binds every row, while setType
 * does not. The delete button's tag holds the item only where deletion is allowed and is null
 * otherwise.
 */
package com.android.audiolive.teacher.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublishCoursesAdapter extends BaseQuickAdapter<PublishInto, BaseViewHolder> {

    /**
     * Read only in the state-"0", not-yet-started branch, where it decides whether the delete
     * button is shown.
     */
    private boolean editable = false;//是否可编辑

    /**
     * Any value other than "1" selects the style drawables and colours, so the default "2" gives
     * the style look for selected empty slots.
     */
    private String mType = "2";

    public PublishCoursesAdapter(@Nullable List<PublishInto> data) {
        super(R.layout.item_publish_course_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInto item) {
        bindPublish(helper,item);
    }

    protected void bindPublish(BaseViewHolder holder, PublishInto publishInto) {
        if (publishInto != null) {
            TextView name_tv = holder.getView(R.id.item_name);
            // Tagging the whole row lets click handlers get the bound item back from the view.
            holder.itemView.setTag(publishInto);
            name_tv.setText(publishInto.getName());
            final View delBtn = holder.getView(R.id.btn_detele);
            // Registered on every bind, even when the button ends up hidden, so a delete click
            // handler should check the button tag, which is null wherever deletion is not offered.
            holder.addOnClickListener(R.id.btn_detele);
            if (publishInto.getCourseInfo() != null) {
                CourseInfo courseInfo = publishInto.getCourseInfo();
                if (courseInfo.getState().equals("0")) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // start_time is compared with the current epoch milliseconds, so a slot whose
                    // start is one second in the past already counts as expired.
                    if (publishInto.getStart_time()<currentTimeMillis) {//已过期
                        delBtn.setVisibility(View.GONE);
                        delBtn.setTag(null);
                        name_tv.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        name_tv.setTextColor(Color.parseColor("#000000"));
                        name_tv.setText("已失效");
                    } else {
                        // The button is shown only if the adapter is editable and the slot is
                        // unbooked and still in the future.
                        delBtn.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
                        delBtn.setTag(publishInto);
                    // This branch uses the item's own type, while the empty-slot branch below uses
                    // the adapter's type.
                    name_tv.setBackgroundResource(publishInto.getType().equals("1")?R.drawable.bg_fill_blue_radius_5:R.drawable.bg_fill_style_radius_5);
                    name_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else if (courseInfo.getState().equals("1")) {
                    delBtn.setVisibility(View.GONE);
                    delBtn.setTag(null);
                    name_tv.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    name_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    name_tv.setText("已预约");
                } else if (courseInfo.getState().equals("2")) {
                    delBtn.setVisibility(View.GONE);
                    delBtn.setTag(null);
                    name_tv.setBackgroundResource(publishInto.getType().equals("1") ? R.drawable.bg_fill_blue_radius_5 : R.drawable.bg_fill_style_radius_5);
                    name_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    name_tv.setText("已完成");
                } else {//默认
                    delBtn.setVisibility(View.GONE);
                    delBtn.setTag(null);
                    name_tv.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    name_tv.setTextColor(Color.parseColor("#C0C0C0"));
                }
            } else {//没有课程信息
                // A slot without course info can never be deleted, so its button is always hidden
                // and untagged.
                delBtn.setTag(null);
                delBtn.setVisibility(View.GONE);
                if (publishInto.isSelected()) {
                    // Selection takes priority over expiry, so a selected slot keeps the
                    // highlighted look even if its start time has passed.
                    name_tv.setBackgroundResource(getType().equals("1")?R.drawable.bg_broad_blue_radius_5:R.drawable.bg_broad_style_radius_5);
                    name_tv.setTextColor(Color.parseColor(getType().equals("1")?"#448ACA":"#47BBB0"));
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (publishInto.getStart_time()<currentTimeMillis) {//过期
                        name_tv.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                        name_tv.setTextColor(Color.parseColor("#DBDBDB"));
                    }else {
                        name_tv.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                        name_tv.setTextColor(Color.parseColor("#ACACAC"));
                    }
                }
            }
        }
    }


    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Re-binding all rows makes delete buttons appear or disappear at once when the edit mode
        // changes.
        notifyDataSetChanged();
    }
}
