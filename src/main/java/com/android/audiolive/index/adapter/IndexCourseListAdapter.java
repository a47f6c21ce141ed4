/*
 * Binds one row per scheduled course on the home screen into a single layout. bindItem fills the
 * title, time and formatted name, and colours the state text and start button by whether
 * course_begin equals "1". It puts the course id or the student on the tags of the clickable
 * children, so the click listener registered through addOnClickListener can act on them. A null
 * item only clears the start button's tag.
 */
package com.android.audiolive.index.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.image.ImageLoader;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页-课程列表
 */
public class IndexCourseListAdapter extends BaseQuickAdapter {
    public IndexCourseListAdapter(@Nullable List data) {
        super(R.layout.item_index_course_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CourseScheduleInfo) item);
    }

    protected void bindItem(BaseViewHolder holder, CourseScheduleInfo item) {
        if (item != null) {
            // The start button keeps the whole item in its tag; the null branch below resets the
            // tag so a recycled row never carries an older course.
            holder.getView(R.id.btn_start_room).setTag(item);
            holder.setText(R.id.tv_course_name, item.getTitle())
                    .setText(R.id.item_time, item.getCourse_time())
                    .setText(R.id.tv_user_name, FileNameUtils.getInstance().formatName(item.getName()));
            TextView view_item_state=holder.getView(R.id.item_state);
            // A started course ("1") shows "已到上课时间" in #555555 with a #47BBB0 button; any other
            // value shows "未到上课时间" in #777777 with a #999999 button.
            view_item_state.setText("1".equals(item.getCourse_begin())?"已到上课时间":"未到上课时间");
            view_item_state.setTextColor("1".equals(item.getCourse_begin())?Color.parseColor("#555555"):Color.parseColor("#777777"));

            //设置按钮颜色
            ShapeTextView view_bt_enter_room=holder.getView(R.id.btn_start_room);

            //设置默认颜色
            view_bt_enter_room.setBackGroundColor("1".equals(item.getCourse_begin())?Color.parseColor("#47BBB0"):Color.parseColor("#999999"));
            // Each selected colour is a darker shade of its default, giving pressed feedback.
            view_bt_enter_room.setBackGroundSelectedColor("1".equals(item.getCourse_begin())?Color.parseColor("#24968b"):Color.parseColor("#777777"));

            //设置TAG
            holder.getView(R.id.preview_course_music).setTag(item.getCourse_id());
            holder.getView(R.id.preview_student_data).setTag(item.getCourse_id());
            holder.getView(R.id.preview_student_state).setTag(item.getCourse_id());
            // The user-info area carries the student object rather than the course id used by the
            // three preview buttons.
            holder.getView(R.id.rl_user_info).setTag(item.getStudent());

            //未读消息状态
            holder.getView(R.id.item_msg_tatus).setVisibility("0".equals(item.getRequire_is_read())?View.VISIBLE:View.GONE);

            //设置点击事件
            holder.addOnClickListener(R.id.preview_course_music, R.id.preview_student_data,R.id.preview_student_state,R.id.rl_user_info,R.id.btn_start_room);

            // 获取用户头像
            ImageView imageView = (ImageView) holder.getView(R.id.iv_user_icon);

            //设置用户头像
            ImageLoader.getInstance().displayAvatar(imageView, item.getAvatar());

        }else {
            holder.getView(R.id.btn_start_room).setTag(null);
        }
    }
}
