/*
 * Confirmation screen shown after an institution course is published. The publish screen opens it
 * when no fee is due or after payment returns. The title's home button goes to the main screen,
 * and the submit button opens the institution course list and closes this screen.
 */
package com.android.audiolive.teacher.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.comlib.view.CommentTitleView;

public class PublishOrgSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_org_success);
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onHomeClick(View view) {
                // Home opens the main screen without finishing this one.
                LiveController.startClass(MainActivity.class.getCanonicalName());
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveController.startClass(CourseOrgListActivity.class.getCanonicalName());
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
