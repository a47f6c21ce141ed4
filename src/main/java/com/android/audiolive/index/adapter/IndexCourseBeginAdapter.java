/*
 * Binds the home screen's upcoming-course rows in a multi-type list, choosing the layout by the
 * item's type code: 1 for teacher live, 2 for self practice, 3 for the JG teacher live layout, and
 * 0 for an empty layout. convert casts each row to BeginCourseInfo, and bindItem dispatches on
 * getItemType to one of three binders. Each binder fills the time text, the button label, the
 * teacher name and the avatar. It also stores objects in view tags, which click handlers read back
 * after the library reports a child click registered through addOnClickListener.
 */
package com.android.audiolive.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.image.ImageLoader;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Layouts are looked up by item type code, so the codes registered in the constructor must match
 * those handled in bindItem's switch.
 */
public class IndexCourseBeginAdapter extends BaseMultiItemQuickAdapter {
    public IndexCourseBeginAdapter(List data) {
        super(data);
        // 0,表示空布局
        addItemType(0, R.layout.item_unknown);
        // 在线直播
        addItemType(1, R.layout.item_index_course_begin_live_item);
        // 自主练习
        addItemType(2, R.layout.item_index_course_begin_make_item);
        //JG老师直播布局
        addItemType(3, R.layout.item_index_course_begin_jg_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (BeginCourseInfo) item);
    }

    protected void bindItem(BaseViewHolder holder, BeginCourseInfo item) {
        if (item != null) {
            // Type 0 and any other code fall through with nothing bound, leaving the layout
            // exactly as inflated.
            switch (item.getItemType()){
                case 1:bindLiveItem(holder,item);break;
                case 2:bindMakeItem(holder,item);break;
                case 3:bindJgItem(holder,item);break;
            }
        }
    }

    /*老师直播*/
    private void bindLiveItem(BaseViewHolder holder, BeginCourseInfo item){
        // Only the exact string "1" in course_begin counts as started; any other value, null
        // included, shows the date and time joined by two spaces.
        String timeConent=null;
        if ("1".equals(item.getCourse_begin())){
            timeConent="您预约的课程已开始";
        }else timeConent=item.getCourse_date()+"  "+item.getCourse_time();
        TextView view_btn_join_room=holder.getView(R.id.view_btn_join_room);
        TextView view_time=holder.getView(R.id.view_time);

        view_time.setText(timeConent);
        // The whole item is stored on the join button so its click handler can read the course
        // back from the tag.
        view_btn_join_room.setTag(item);

        // Both branches set the label because rows are recycled; if either branch skipped it, the
        // previous row's text would remain.
        if ("1".equals(item.getCourse_begin())){
            view_btn_join_room.setText("进入课堂");
        }else view_btn_join_room.setText("已预约 "+item.getTitle());

        //老师信息
        holder.setText(R.id.item_user_name,item.getTrue_name());

        // The user button carries the teacher object, not the course item.
        holder.getView(R.id.view_btn_user).setTag(item.getTeacher());

        // Clicks on these children are delivered to the adapter's item-child click listener, which
        // tells them apart by view id.
        holder.addOnClickListener(R.id.view_btn_join_room,R.id.view_btn_user);

        //老师头像
        ImageView imageView=holder.getView(R.id.item_user_avatar);
        //设置老师头像
        ImageLoader.getInstance().displayAvatar(imageView,item.getAvatar());
    }
    /*自主练习*/
    private void bindMakeItem(BaseViewHolder holder, BeginCourseInfo item) {
        String timeConent=null;
        if ("1".equals(item.getCourse_begin())){
            timeConent="您预约的课程已开始";
        }else timeConent=item.getCourse_date()+"  "+item.getCourse_time();
        TextView view_btn_join_room=holder.getView(R.id.view_btn_join_room);
        TextView view_time=holder.getView(R.id.view_time);
        view_time.setText(timeConent);
        view_btn_join_room.setTag(item);
        if ("1".equals(item.getCourse_begin())){
            view_btn_join_room.setText("进入课堂");
        }else view_btn_join_room.setText("已预约 "+item.getTitle());

        //绑定上传
        holder.getView(R.id.view_btn_upload).setTag(item);
        // The chat button carries only the course id, while the upload button carries the whole
        // item.
        holder.getView(R.id.view_btn_chat_teacher).setTag(item.getCourse_id());

        //老师信息
        holder.setText(R.id.item_user_name,item.getTrue_name());

        holder.getView(R.id.view_btn_user).setTag(item.getTeacher());
        //设置监听事件
        holder.addOnClickListener(R.id.view_btn_join_room,R.id.view_btn_upload,R.id.view_btn_chat_teacher,R.id.view_btn_user);

        //老师头像
        ImageView imageView=holder.getView(R.id.item_user_avatar);
        //设置老师头像
        ImageLoader.getInstance().displayAvatar(imageView,item.getAvatar());
    }

    /*JG老师直播*/
    private void bindJgItem(BaseViewHolder holder, BeginCourseInfo item){
        // Uses the same started check and labels as the other two binders, so a change to that
        // logic must be made in all three.
        String timeConent=null;
        if ("1".equals(item.getCourse_begin())){
            timeConent="您预约的课程已开始";
        }else timeConent=item.getCourse_date()+"  "+item.getCourse_time();
        TextView view_btn_join_room=holder.getView(R.id.view_btn_join_room);
        TextView view_time=holder.getView(R.id.view_time);

        view_time.setText(timeConent);
        view_btn_join_room.setTag(item);

        if ("1".equals(item.getCourse_begin())){
            view_btn_join_room.setText("进入课堂");
        }else view_btn_join_room.setText("已预约 "+item.getTitle());

        //绑定上传
        holder.getView(R.id.view_btn_upload).setTag(item);
        holder.getView(R.id.view_btn_chat_teacher).setTag(item.getCourse_id());

        //老师信息
        holder.setText(R.id.item_user_name,item.getTrue_name());

        holder.getView(R.id.view_btn_user).setTag(item.getTeacher());

        holder.addOnClickListener(R.id.view_btn_join_room,R.id.view_btn_upload,R.id.view_btn_chat_teacher,R.id.view_btn_user);

        //老师头像
        ImageView imageView=holder.getView(R.id.item_user_avatar);
        //设置老师头像
        ImageLoader.getInstance().displayAvatar(imageView,item.getAvatar());
    }
}
