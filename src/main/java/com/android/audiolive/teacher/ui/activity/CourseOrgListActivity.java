/*
 * Screen listing a teacher's course slots, filled by CourseOrgPresenter and drawn by
 * CourseOrgAdapter, with pull-to-refresh and a placeholder for the loading, empty and error
 * states. onCreate creates the presenter, attaches this view and starts the first load; the
 * presenter then reports through showLoadingView, showCourseValues or showErrorView. Tapping a row
 * reads its CourseOriItem from the view tag: a full slot ("1") opens an in-app navigation link,
 * and any other state fetches share data and shares it to WeChat.
 */
package com.android.audiolive.teacher.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.teacher.contract.CourseOrgContract;
import com.android.audiolive.teacher.adapter.CourseOrgAdapter;
import com.android.audiolive.teacher.presenter.CourseOrgPresenter;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.android.audiolive.teacher.bean.CourseShare;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class CourseOrgListActivity extends BaseActivity<CourseOrgPresenter> implements CourseOrgContract.CourseOrgView {

    /*内容视图*/
    private SwipeRefreshLayout swipeRefresh;
    private CourseOrgAdapter courseAdapter;
    private DataChangeView dataChangeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_org);
        mPresenter = new CourseOrgPresenter();
        // The view is attached before loadCourses so the presenter has a target for its callbacks.
        mPresenter.attachView(this);
        mPresenter.loadCourses();
    }

    @Override
    public void initViews() {
        /*title 布局*/
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        /*加载刷新*/
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Avoids overlapping requests: while a load is running the pull gesture only drops
                // its spinner, and the running request updates the list.
                if (mPresenter != null && !mPresenter.isLoading()) {
                    mPresenter.loadCourses();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        /*内容布局*/
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Starts with no data, so the empty view set below is shown until showCourseValues
        // supplies items.
        courseAdapter = new CourseOrgAdapter(null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with no tag are ignored; the tag is the item set by
                // CourseOrgAdapter.bindItem.
                if (view.getTag() != null) {
                    CourseOriItem item = (CourseOriItem) view.getTag();
                    // 1  约满了 :0 可以邀请
                    if ("1".equals(item.getState())) {
                        LiveController.start(String.format("%s://navigation?type=3&content=%s", LiveController.getScheme(), "{\"target_id\":\"1\"}"));
                    } else {
                        // The dialog is closed in both onSuccess and onError, so it cannot stay up
                        // after the request ends.
                        showProgressDialog("获取分享信息中...");
                        AppSettings.getInstance().getCourseShare(item.getCourse_id(), new DataRequestApi.RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                closeProgressDialog();
                                // If the screen is finishing when the share data arrives, sharing
                                // is skipped; the dialog is closed first either way.
                                if (!isFinishing()) {
                                    CourseShare data = (CourseShare) o;
                                    ShareData sData = new ShareData();
                                    sData.setTitle(data.getShare_title());
                                    sData.setDesp(data.getShare_content());
                                    sData.setIcon(data.getShare_img());
                                    sData.setUrl(data.getShare_url());
                                    share(sData, SHARE_MEDIA.WEIXIN, null);
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                closeProgressDialog();
                                // On failure only the message is toasted and the list is left
                                // unchanged.
                                ToastUtils.showToast(message);
                            }
                        });
                    }

                }
            }
        });
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the pull-to-refresh listener, a tap here while a load is running is
                // simply ignored.
                if (mPresenter != null && !mPresenter.isLoading()) {
                    mPresenter.loadCourses();
                }
            }
        });
        courseAdapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void showLoadingView() {
        // The placeholder shows its loading state only while the list is empty; once data is shown
        // the swipe spinner is used instead so the rows stay visible.
        if (dataChangeView != null && courseAdapter != null && courseAdapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        } else {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
        }
    }

    @Override
    public void showCourseValues(List<CourseOriItem> items) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if (dataChangeView != null) {
            // The placeholder is reset before new data arrives, so a stale error or empty message
            // does not stay after a successful load.
            dataChangeView.reset();
        }
        if (courseAdapter != null) {
            courseAdapter.setNewData(items);
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String code, String errMsg) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // Code "-2" clears the list and shows the empty state with the message and icon. Any other
        // code shows the error view and leaves the current list data in place.
        if ("-2".equals(code)) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            if (dataChangeView != null)
                dataChangeView.showEmptyView(errMsg, R.drawable.ic_course_value_empty);
        } else {
            if (dataChangeView != null)
                dataChangeView.showErrorView(errMsg);
        }
    }
}
