/*
 * Renders each bookable course slot as a labelled box whose background, text colour and text show
 * its booking state. With CourseInfo present, state 0 is open (expired once the start time has
 * passed, red if selected, otherwise blue for type 1 and the style colour for other types), state
 * 1 is booked, state 2 is finished and any other state is grey. Without CourseInfo the slot is
 * grey, in a lighter shade once its start time has passed.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 制作课程适配器
 */
public class MakeCoursesAdapter extends BaseQuickAdapter<PublishInto, BaseViewHolder> {

    public MakeCoursesAdapter(@Nullable List<PublishInto> data) {
        super(R.layout.item_publish_course_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInto item) {
        bindPublishItem(helper,item);
    }

    protected void bindPublishItem(BaseViewHolder holder, final PublishInto item){
        if(item!=null){
            TextView item_name = holder.getView(R.id.item_name);
            holder.itemView.setTag(item);
            item_name.setText(item.getName());
            if(item.getCourseInfo()!=null){
                CourseInfo info = item.getCourseInfo();
                // In state 0 the start time is checked before selection, so a past slot shows 已过期
                // even when it is selected.
                if(info.getState().equals("0")){
                    long currentTime = System.currentTimeMillis();
                    // start_time is compared with System.currentTimeMillis(), so it is read as
                    // epoch milliseconds; a slot starting before now counts as expired.
                    if(item.getStart_time()<currentTime){
                        item_name.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        item_name.setTextColor(Color.parseColor("#000000"));
                        item_name.setText("已过期");
                    }else{
                        if(item.isSelected()){
                            item_name.setBackgroundResource(R.drawable.bg_broad_red_radius_5);
                            item_name.setTextColor(Color.parseColor("#EF5757"));
                        }else{
                            item_name.setBackgroundResource(item.getType().equals("1")?R.drawable.bg_broad_blue_radius_5:R.drawable.bg_broad_style_radius_5);
                            item_name.setTextColor(item.getType().equals("1")?Color.parseColor("#448ACA"):Color.parseColor("#47BBB0"));
                        }
                    }
                }else if(info.getState().equals("1")){
                    item_name.setBackgroundResource(item.getType().equals("1")?R.drawable.bg_fill_blue_radius_5:R.drawable.bg_fill_style_radius_5);
                    item_name.setTextColor(Color.parseColor("#FFFFFF"));
                    // A booked slot reads 已预约 only for the student who booked it, matched against
                    // the signed-in user id; everyone else sees the slot name.
                    if(info.getStudent().equals(UserSession.getInstance().getUserId())){
                        item_name.setText("已预约");
                    }else{
                        item_name.setText(item.getName());
                    }
                }else if(info.getState().equals("2")){
                    item_name.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    item_name.setTextColor(Color.parseColor("#FFFFFF"));
                    item_name.setText("已完成");
                }else{
                    // Unknown states keep the name text set earlier and change only the colours.
                    item_name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    item_name.setTextColor(Color.parseColor("#C0C0C0"));
                }
            }else{
                long currentTime = System.currentTimeMillis();
                // Slots without a course record are only shaded: lighter grey once started, darker
                // grey before.
                if(item.getStart_time()<currentTime){
                    item_name.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                    item_name.setTextColor(Color.parseColor("#DBDBDB"));
                }else{
                    item_name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    item_name.setTextColor(Color.parseColor("#ACACAC"));
                }
            }
        }
    }
}
