/*
 * Overlay of controls on a teacher's video page: a close button, a book button, a follow button
 * and the teacher's avatar, plus labels, chips and text filled by setData. Close, book and follow
 * clicks go to a MakeCourseVideoListener set with setFunctionListener. An avatar tap opens
 * AnchorDetailsActivity directly. setData stores the user id, and setCollectState stores the
 * follow state in the follow button's tag. A follow click is passed on only once both are present,
 * and it forwards that stored state.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.TeacherTag;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class MakeCourseVideoController extends FrameLayout implements View.OnClickListener {

    /**
     * Set by setData. Follow clicks need it, and it is passed as the "id" extra when the avatar
     * opens the details page.
     */
    private String userId;
    private MakeCourseVideoListener listener;

    public MakeCourseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public MakeCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public MakeCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_anchor_video_controller, this);
        // Sizes the spacer view to the status bar height so the controls sit below the status bar.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_make).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.btn_follow).setOnClickListener(this);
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
            // 关注
            case R.id.btn_follow:
                // The tag holds the raw state from setCollectState and is passed to the listener
                // unchanged, for example "1" when the teacher is already followed.
                if (v.getTag() != null && !TextUtils.isEmpty(userId) && listener != null) {
                    listener.onFollow((String) v.getTag());
                }
                break;
            // 约课
            case R.id.btn_make:
                if (listener != null) {
                    listener.onMake();
                }
                break;
            case R.id.user_icon:
                // Extras are given as key/value pairs in a String array; before setData runs, the
                // value is null.
                LiveController.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", userId});
                break;
        }
    }

    public void setSubmitText(String s) {
        ((ShapeTextView) findViewById(R.id.btn_make)).setText(s);
    }

    /**
     * Fills all text and images from the anchor data. anchorData must not be null, because it is
     * read at once.
     */
    public void setData(String userId, CourseAnchorData anchorData) {
        this.userId = userId;
        // 标签集合
        List<String> labels = anchorData.getLabel();
        setTeacherTags(labels);

        List<TeacherTag> tags = new ArrayList<>();
        // The first chip comes from the course type, and a second chip from code "3" is added only
        // when master is "1".
        tags.add(new TeacherTag(anchorData.getCourse_type()));
        if ("1".equals(anchorData.getMaster())) {
            tags.add(new TeacherTag("3"));
        }
        setTags(tags);
        TextView tv_title = findViewById(R.id.view_tv_title);
        tv_title.setText(anchorData.getTrue_name());

        // 个性签名
        TextView tv_signature = (TextView) findViewById(R.id.view_tv_singture);
        // College, two spaces, the teaching-years label and the experience; for example,
        // experience 5 ends the line with "教龄 5".
        tv_signature.setText(anchorData.getCollege() + "  教龄 " + anchorData.getExperience());
        // 课程标题
        TextView tv_courseTitle = (TextView) findViewById(R.id.view_item_course_title);
        tv_courseTitle.setText(anchorData.getCourse_title());

        setCollectState(anchorData.getAttention());

        ImageView user_icon = (ImageView) findViewById(R.id.user_icon);
        ImageLoader2.getInstance().loadHead(user_icon,anchorData.getAvatar());
    }

    /**
     * "1" shows the followed text and anything else shows the follow text. The raw value is kept
     * as the button's tag for onClick.
     */
    public void setCollectState(String state) {
        ShapeTextView btn_follow = (ShapeTextView) findViewById(R.id.btn_follow);
        btn_follow.setText("1".equals(state) ? "已关注" : "关注");
        btn_follow.setTag(state);
    }

    /**
     * Replaces the wrapping label row with one white, centered 12dp text per label; a null list
     * leaves the row empty.
     */
    public void setTeacherTags(List<String> labels) {
        FlexboxLayout tagLayout = (FlexboxLayout) findViewById(R.id.user_flags);
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            if (labels != null) {
                for (int i = 0; i < labels.size(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setText(labels.get(i));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);
                    // View.setBackground exists only from API 16, so on older devices the labels
                    // have no background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_tag_item));
                    }
                    tagLayout.addView(textView);
                }
            }
        }
    }

    /**
     * Builds chips the same way as the room item card: shared LayoutParams, a 15dp rounded
     * outline, and colors parsed from the tag, which throw on invalid color strings.
     */
    public void setTags(List<TeacherTag> tags) {
        LinearLayout tagLayout = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (tagLayout != null) {
            int cornerRadius = ScreenUtils.getInstance().dpToPxInt(15);
            int strokeWidth = ScreenUtils.getInstance().dpToPxInt(1);
            int padding = ScreenUtils.getInstance().dpToPxInt(8);
            tagLayout.removeAllViews();
            if (tags != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < tags.size(); i++) {
                    TeacherTag tag = tags.get(i);
                    TextView textView = new TextView(getContext());
                    textView.setText(tag.getTitle());
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackground(null);
                    textView.setPadding(padding, strokeWidth, padding, strokeWidth);
                    layoutParams.setMargins(padding, 0, 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.parseColor(tag.getText_color()));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setStroke(ScreenUtils.getInstance().dpToPxInt(1), Color.parseColor(tag.getStroke_color()));
                    // 设置圆角矩形的各个角的曲率半径
                    drawable.setCornerRadii(new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                    drawable.setColor(Color.parseColor(tag.getBack_color()));
                    textView.setBackground(drawable);
                    tagLayout.addView(textView, layoutParams);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns close, book and follow clicks into no-ops.
     */
    public void setFunctionListener(MakeCourseVideoListener f) {
        listener = f;
    }

    public interface MakeCourseVideoListener {
        void onClose();

        void onMake();

        /**
         * Receives the current follow state string as stored in the button's tag.
         */
        void onFollow(String status);
    }
}
