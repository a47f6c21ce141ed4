/*
 * Shows the diamond history screen: a status-bar spacer sized at runtime, a back button, and three
 * DiamondDetailFragment pages in a ViewPager with XTabLayout tabs. onCreate sets up the layout and
 * status bar, and initViews builds the pages and tab titles as two parallel lists, so index i of
 * one labels index i of the other.
 */
package com.android.audiolive.recharge.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.recharge.ui.fragment.DiamondDetailFragment;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 钻石明细
 */

public class DiamondDetailsActivity extends BaseActivity {


    private static final String TAG = DiamondDetailsActivity.class.getSimpleName();

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_details);
        View statusBar = findViewById(R.id.status_bar);
        // The spacer view's height is set to the device's status-bar height so the content below
        // it lines up with the system bar.
        statusBar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        // Below API 23 the status bar text cannot be made dark, so these versions get the grey
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //5.0以下版本modelstatusbar无效果，所以需要重新设置背景色
            statusBar.setBackgroundColor(Color.parseColor("#777777"));
        }
        StatusBarUtils.getInstance().setStatusTextColor(true, this);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        // Each page gets its index and a filter argument passed through as-is: page 0 passes null,
        // and pages 1 and 2 pass "2" and "1".
        fragments.add(DiamondDetailFragment.newInstance(0, null));
        fragments.add(DiamondDetailFragment.newInstance(1, "2"));
        fragments.add(DiamondDetailFragment.newInstance(2, "1"));
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("支出");
        tabTitles.add("收入");
        AppFragmentPagerAdapter fragmentAdapter = new AppFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // destroy and rebuild a page's view.
        viewPager.setOffscreenPageLimit(fragments.size());

        // fixed tab mode
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }
}
