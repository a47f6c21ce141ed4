/*
 * A LinearLayout that inflates a course-info layout with three buttons and routes their clicks.
 * Join-room clicks go to a FunctionListener, while upload-music and message-teacher clicks need a
 * course id set through setCourseID first. setMakeResult switches between showing the content text
 * and showing the time together with the make view. The other setters write text or an icon
 * straight into the inflated views, while begin and teacher are only stored and returned.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.main.ui.dialog.MessageInputDialog;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.comlib.view.ShapeTextView;

/**
 * 上课信息界面
 */

public class CourseBeginEmptyView extends LinearLayout {
    public CourseBeginEmptyView(Context context) {
        // Both shorter constructors chain to the three-argument one, which does all inflation and
        // click wiring.
        this(context, null);
    }

    public CourseBeginEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseBeginEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the findViewById calls below find its
        // buttons.
        View.inflate(context, R.layout.view_index_begin_course_empty, this);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_btn_join_room:
                        //加入教室
                        if (functionListener != null) {
                            // A join-room click does nothing unless a FunctionListener has been
                            // set.
                            functionListener.onJoinRoom();
                        }
                        break;
                    case R.id.view_btn_upload_music:
                        //上传音乐
                        if (TextUtils.isEmpty(courseId)) {
                            return;
                        }
                        // Opens the upload screen with "is_selected" set to "1" and the course id
                        // as "cid".
                        Intent intent = new Intent(getContext(), UploadMusicCourseActivity.class);
                        intent.putExtra("is_selected", "1");
                        intent.putExtra("cid", courseId);
                        getContext().startActivity(intent);
                        break;
                    case R.id.view_btn_chat_teacher:
                        //给老师留言
                        if (TextUtils.isEmpty(courseId)) {
                            return;
                        }
                        // Opens a message dialog aimed at the course id, with the prompt text as
                        // its content.
                        MessageInputDialog.create(getContext())
                                .setTarget(courseId)
                                .setContentHtml("给老师留言").show();
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.view_btn_join_room).setOnClickListener(listener);
        findViewById(R.id.view_btn_upload_music).setOnClickListener(listener);
        findViewById(R.id.view_btn_chat_teacher).setOnClickListener(listener);
    }

    public boolean isMakeResult() {
        return makeResult;
    }

    public void setMakeResult(boolean makeResult) {
        this.makeResult = makeResult;
        // true hides the content text and shows the time and the make view; false does the
        // reverse. The flag is also kept for isMakeResult.
        findViewById(R.id.view_content).setVisibility(makeResult ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_time).setVisibility(makeResult ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_make_view).setVisibility(makeResult ? View.VISIBLE : View.GONE);
    }

    public void setTime(String time) {
        ((TextView) findViewById(R.id.view_time)).setText(time);
    }


    public void setIcon(int id) {
        ((ImageView) findViewById(R.id.view_icon)).setImageResource(id);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.view_content)).setText(text);
    }

    public void setBtnText(String text) {
        ((ShapeTextView) findViewById(R.id.view_btn_join_room)).setText(text);
    }

    public String getBtnText() {
        // Returns the join button's current text, as set by setBtnText or by the layout.
        return ((ShapeTextView) findViewById(R.id.view_btn_join_room)).getText().toString();
    }

    public void setBegin(boolean bBegin) {
        // Only stored for isBegin; nothing in this view changes with it.
        begin = bBegin;
    }

    public boolean isBegin() {
        return begin;
    }

    public void setCourseID(String courseID) {
        this.courseId = courseID;
    }

    public String getCourseID() {
        return courseId;
    }

    private boolean begin;
    private String courseId;
    private String teacher;
    private boolean makeResult;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher() {
        return teacher;
    }

    /**
     * The listener receives join-room clicks; with null they are ignored.
     */
    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener {
        void onJoinRoom();
    }

    private FunctionListener functionListener;
}
