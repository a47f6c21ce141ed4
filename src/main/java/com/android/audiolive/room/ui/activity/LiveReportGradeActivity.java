/*
 * Lets a student rate a course's teacher on four items and write a review, then posts them through
 * StudentEvaluationPresenter for the course id in the "cid" extra. The submit click checks the
 * text, reads the four rating bars into CourseReportParams and calls postCommentReport. The
 * presenter then drives the loading dialog, an error toast or, on success, the shared result
 * screen.
 */
package com.android.audiolive.room.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.contract2.CommentReportContract;
import com.android.audiolive.room.presenter.StudentEvaluationPresenter;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;

/**
 * 学员提交课程评价
 */
public class LiveReportGradeActivity extends BaseActivity<StudentEvaluationPresenter> implements CommentReportContract.CommentReportView {

    private String courseId;
    private String teacherName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getStringExtra("cid");
        teacherName = getIntent().getStringExtra("teacher");
        setContentView(R.layout.activity_live_report_grade);
        StatusBarUtils.getInstance().setStatusBarMode(true, (Activity) getContext());
        // Checked after setContentView, so the layout is inflated even when the screen then
        // finishes; the presenter setup below is skipped in that case.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("预约课程ID为空!");
            finish();
            return;
        }

        //1.Presenter初始化,注册业务订阅者
        presenter = new StudentEvaluationPresenter();
        presenter.attachView(this);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        // The placeholder view is sized to the status bar height, so the content starts below the
        // system bar.
        View statusBar = findViewById(R.id.statusbar_view);
        //状态栏占位高度
        statusBar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(LiveReportGradeActivity.this);

        EditText et_input = findViewById(R.id.et_input);
        // Same sizing as the teacher screen: screen height less 72 dp.
        et_input.getLayoutParams().height = ScreenUtils.getInstance().getScreenHeight() - ScreenUtils.getInstance().dpToPx(72);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The sub-title view acts as the back control and just closes the screen.
                    case R.id.view_sub_title:
                        finish();
                        break;
                    case R.id.btn_submit:
                        if (presenter != null) {
                            EditText et_input = findViewById(R.id.et_input);
                            String inputText = et_input.getText().toString();
                            // Only empty text stops the submit; the rating bars are not checked,
                            // and their counts are sent as they are.
                            if (TextUtils.isEmpty(inputText)) {
                                ToastUtils.showToast("请输入文字评价内容!");
                                return;
                            }
                            RatingBarView rating_1 = findViewById(R.id.rating_1);
                            RatingBarView rating_2 = findViewById(R.id.rating_2);
                            RatingBarView rating_3 = findViewById(R.id.rating_3);
                            RatingBarView rating_4 = findViewById(R.id.rating_4);

                            int ratingStar1 = rating_1.getSelectedCount();
                            int ratingStar2 = rating_2.getSelectedCount();
                            int ratingStar3 = rating_3.getSelectedCount();
                            int ratingStar4 = rating_4.getSelectedCount();
                            LogUtil.debug("BaseActivity", "rating1:" + ratingStar1 + ",rating2:" + ratingStar2 + ",rating3:" + ratingStar3 + ",rating4:" + ratingStar4);
                            // Fills the four fields setOn_time, setManner, setProfession and
                            // setGuide plus the review, a different set from the teacher report's
                            // five.
                            CourseReportParams params = new CourseReportParams();
                            params.setOn_time(ratingStar1 + "");
                            params.setManner(ratingStar2 + "");
                            params.setProfession(ratingStar3 + "");
                            params.setGuide(ratingStar4 + "");
                            params.setReview(inputText);
                            presenter.postCommentReport(courseId, params);
                        }

                        break;
                }
            }
        };
        findViewById(R.id.view_sub_title).setOnClickListener(clickListener);
        findViewById(R.id.btn_submit).setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        ImageView headView = findViewById(R.id.ic_user_avatar);
        // Name and avatar are shown only when the "t_name" extra is present; the "t_avatar" extra
        // is passed to the loader without a check of its own.
        if (getIntent().getStringExtra("t_name") != null) {
            TextView nameView = findViewById(R.id.tv_nick_name);
            nameView.setText(getIntent().getStringExtra("t_name"));
            ImageLoader2.getInstance().loadHead(headView, getIntent().getStringExtra("t_avatar"));
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("提交评价中...");
    }

    @Override
    public void showReportInfo(LiveCommentData info) {

    }

    @Override
    public void showPostSuccess(CallResult result) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // Finishes before starting the result screen, the reverse of the teacher screen's order.
        finish();
        LiveController.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(), "title", "提交成功", "content", "非常感谢您的评价\n您可以返回首页预约下一次课程");
    }

}
