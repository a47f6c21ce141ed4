/*
 * Fills each scheduled-course row with the title, time, formatted student name, avatar and a
 * begin-state label, and colours the start button by whether the begin flag equals "1". The start
 * button carries the whole record as its tag, the three preview buttons carry the course id, and
 * the user-info area carries the student value. All five views are registered as child click
 * targets, so the adapter's child-click listener reads the matching tag.
 */
package com.android.audiolive.main.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexCourseListAdapter extends BaseQuickAdapter<CourseScheduleInfo, BaseViewHolder> {

    public IndexCourseListAdapter(@Nullable List<CourseScheduleInfo> data) {
        super(R.layout.item_index_course_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseScheduleInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, CourseScheduleInfo item) {
        // A null item still clears the start button tag, so a recycled row cannot hand an earlier
        // course to the click handler. The other views keep whatever they last showed.
        if (item == null) {
            holder.getView(R.id.btn_start_room).setTag(null);
        } else {
            holder.getView(R.id.btn_start_room).setTag(item);
            holder.setText(R.id.tv_course_name, item.getTitle())
                    .setText(R.id.item_time, item.getCourse_time())
                    .setText(R.id.tv_user_name, FileNameUtils.getInstance().formatName(item.getName()));
            //上课状态
            TextView stateView = holder.getView(R.id.item_state);
            // The text and the colour follow the same check, so any value other than "1" gives the
            // not-yet-time label in the lighter grey.
            stateView.setText("1".equals(item.getCourse_begin()) ? "已到上课时间":"未到上课时间");
            stateView.setTextColor("1".equals(item.getCourse_begin()) ? Color.parseColor("#555555"):Color.parseColor("#777777"));
            //button
            ShapeTextView joinRoom = holder.getView(R.id.btn_start_room);
            // A begun course gets a teal button with a darker teal pressed colour, and any other
            // course gets a grey pair. The button stays registered for clicks in both states.
            joinRoom.setBackGroundColor("1".equals(item.getCourse_begin()) ? Color.parseColor("#47BBB0"):Color.parseColor("#999999"));
            joinRoom.setBackGroundSelectedColor("1".equals(item.getCourse_begin()) ? Color.parseColor("#24968b"):Color.parseColor("#777777"));

            //设置预览按钮的tag
            holder.getView(R.id.preview_course_music).setTag(item.getCourse_id());
            holder.getView(R.id.preview_student_data).setTag(item.getCourse_id());
            holder.getView(R.id.preview_student_state).setTag(item.getCourse_id());
            // This tag is the student value from the item, not the course id that the preview
            // buttons carry.
            holder.getView(R.id.rl_user_info).setTag(item.getStudent());
            holder.addOnClickListener(R.id.preview_course_music, R.id.preview_student_data, R.id.preview_student_state, R.id.rl_user_info, R.id.btn_start_room);

            //设置用户头像
            ImageView userIcon = holder.getView(R.id.iv_user_icon);
            ImageLoader2.getInstance().loadHead(userIcon, item.getAvatar());
        }
    }
}
