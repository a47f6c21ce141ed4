/*
 * Shows a title and a message passed as "title" and "content" extras, with one button that leaves
 * the screen. The button compares the content with one exact message text: a match opens the app's
 * navigation scheme URL, and anything else returns to MainActivity.
 */
package com.android.audiolive.room.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.comlib.view.CommentTitleView;

public class PostActionSuccessActivity extends BaseActivity<com.android.audiolive.base.RxBasePresenter> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_edit_success);
    }

    @Override
    public void initViews() {

        Intent intent = getIntent();
        CommentTitleView titleView = findViewById(R.id.title_view);
        String titleStr = intent.getStringExtra("title");
        titleView.setTitle(titleStr);

        final String content = intent.getStringExtra("content");
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(content);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target depends on an exact string match, so callers must pass this very text
                // to reach the navigation route; the two report screens pass other texts and go to
                // MainActivity.
                if ("恭喜您预约成功!".equals(content)) {
                    LiveController.start(LiveController.getScheme() + "://navigation?type=3&content={\"target_id\":\"4\"}");
                } else {
                    LiveController.startClass(MainActivity.class.getCanonicalName());
                }
            }

        });
    }

    @Override
    public void initData() {

    }
}
