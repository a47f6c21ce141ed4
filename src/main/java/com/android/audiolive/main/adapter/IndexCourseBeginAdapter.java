/*
 * Binds each booked-course record into a row of the course-begin list. A course whose begin flag
 * equals "1" shows a started message and a join button that carries the record as its tag. Any
 * other course shows its scheduled date and time and the booked title. The three buttons get tags
 * and are registered as child click targets, so the adapter's child-click listener can read the
 * tag of whichever button was tapped. Only the first row shows the icon, and every row except the
 * last shows the divider line.
 */
package com.android.audiolive.main.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexCourseBeginAdapter extends BaseQuickAdapter<BeginCourseInfo, BaseViewHolder> {

    public IndexCourseBeginAdapter(@Nullable List<BeginCourseInfo> data) {
        super(R.layout.item_index_course_begin_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeginCourseInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, BeginCourseInfo item) {
        if (item != null) {
            // Any begin value other than "1", including null, falls back to the date, two spaces,
            // then the time.
            String time = "1".equals(item.getCourse_begin()) ? "您预约的课程已开始" : item.getCourse_date() + "  " + item.getCourse_time();
            ShapeTextView joinCourse = holder.getView(R.id.view_btn_join_room);
            TextView joinTime = holder.getView(R.id.view_time);
            joinTime.setText(time);
            // The join button carries the item only when the course has begun, so a click on the
            // button of a course that has not begun finds a null tag.
            joinCourse.setTag("1".equals(item.getCourse_begin()) ? item : null);
            joinCourse.setText("1".equals(item.getCourse_begin()) ? "立即上课" : "已预约 " + item.getTitle());

            holder.getView(R.id.view_btn_upload_music).setTag(item.getCourse_id());
            holder.getView(R.id.view_btn_chat_teacher).setTag(item.getCourse_id());

            holder.addOnClickListener(R.id.view_btn_join_room, R.id.view_btn_upload_music, R.id.view_btn_chat_teacher);

            ImageView icon = holder.getView(R.id.view_icon);
            // Position is read at bind time, so row 0 gets the icon while other rows clear it with
            // resource 0 and hide it. A recycled view therefore never keeps a stale icon.
            icon.setImageResource(holder.getAdapterPosition() == 0 ? R.drawable.ic_index_begin_finlsh:0);
            icon.setVisibility(holder.getAdapterPosition() == 0 ?View.VISIBLE : View.GONE);

            // With 3 items, positions 0 and 1 show the line and position 2, the last one, hides
            // it.
            holder.getView(R.id.view_line).setVisibility(holder.getAdapterPosition() != getData().size() - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
