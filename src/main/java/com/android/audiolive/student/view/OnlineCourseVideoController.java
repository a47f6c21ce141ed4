/*
 * Overlay for a short course video, with close, book, favourite and avatar controls around details
 * held from setCourseVideoDetails. Every action except close reads those details, so those clicks
 * do nothing until the details are set or after onDestroy clears them. The favourite state lives
 * in the button's tag: setCollect writes it and a click reads it back.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.utils.ScreenUtils;

public class OnlineCourseVideoController extends FrameLayout implements View.OnClickListener {

    /**
     * Null before setCourseVideoDetails and after onDestroy; the click guards rely on that.
     */
    private MicrosCourseVideoDetails details;
    private OnlineCourseVideoListener listener;

    public OnlineCourseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public OnlineCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public OnlineCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_course_video_controller, this);
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_make).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.btn_collect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_close:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            // 收藏
            case R.id.btn_collect:
                // Passes the teacher id, the video id and the stored state, for example "1" when
                // the video is already favourited.
                if (v.getTag() != null && listener != null && details != null) {
                    String status = (String) v.getTag();
                    // 收藏
                    listener.onCollect(details.getUserid(), details.getId(), status);
                }
                break;
            // 约课
            case R.id.btn_make:
                if (listener != null && details != null) {
                    // Booking passes the teacher id, instrument id, avatar and name from the held
                    // details.
                    listener.onMake(details.getUserid(), details.getInstrument_id(), details.getAvatar(), details.getTrue_name());
                }
                break;
            case R.id.user_icon:
                if (details != null) {
                    LiveController.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", details.getUserid()});
                }
                break;
        }
    }

    /**
     * details must not be null here. The favourite state is applied first, then the name, college
     * and avatar.
     */
    public void setCourseVideoDetails(MicrosCourseVideoDetails details) {
        this.details = details;
        setCollect(details.getCollect());

        ImageView user_icon = (ImageView) findViewById(R.id.user_icon);
        // 老师学校
        TextView tv_school = (TextView) findViewById(R.id.tv_record);
        // 老师昵称
        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_nickname.setText(details.getTrue_name());
        tv_school.setText(details.getCollege());
        ImageLoader2.getInstance().loadHead(user_icon,details.getAvatar());

    }

    /**
     * "1" selects the filled icon and the favourited text; any other value, null included, selects
     * the empty icon and plain text. The tag written here is what onClick reads.
     */
    public void setCollect(String state) {
        ImageView iv_collect = (ImageView) findViewById(R.id.iv_collect);
        TextView tv_collect = (TextView) findViewById(R.id.tv_collect);
        iv_collect.setImageResource(
                "1".equals(state) ? R.drawable.ic_follow_true : R.drawable.ic_follow_false
        );
        tv_collect.setText("1".equals(state) ? "已收藏" : "收藏");
        findViewById(R.id.btn_collect).setTag(state);
    }

    public void setFunctionListener(OnlineCourseVideoListener f) {
        listener = f;
    }

    /**
     * Drops the held details so that later clicks other than close are ignored.
     */
    public void onDestroy() {
        details = null;
    }

    public interface OnlineCourseVideoListener {
        void onClose();

        void onMake(String userId, String instrumentId, String icon, String name);

        void onCollect(String userId, String id, String status);
    }
}
