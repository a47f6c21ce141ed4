/*
 * Shows a paged, pull-to-refresh list of followed teachers and lets the student unfollow one or
 * open a teacher's details. The FollowTeacherPresenter created in onCreate loads a page and
 * answers through showLoadingView, showFollows or showErrorView. The shared page field decides
 * whether results replace the list (page 1) or are appended. Refresh, the empty view's retry and a
 * list emptied by unfollowing all reset page to 1, load-more increments it, and a failed later
 * page steps it back so the same page is requested again. Unfollow requests go through
 * UserSession, which hands the row position back on success.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.student.adapter.FollowTearchsAdapter;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.android.audiolive.student.contract.FollowContract;
import com.android.audiolive.student.presenter.FollowTeacherPresenter;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 关注老师
 */
public class FollowTeachersActivity extends BaseActivity<FollowTeacherPresenter> implements FollowContract.FollowView {

    private SwipeRefreshLayout refreshLayout;
    private DataChangeView emptyView;
    private FollowTearchsAdapter followAdapter;
    /**
     * Page number of the most recent request; 1 means the reply replaces the list instead of being
     * appended to it.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_teachers);

        // Reset before the first load so that showFollows treats the reply as a fresh list.
        page = 1;
        presenter = new FollowTeacherPresenter();
        presenter.attachView(this);

        presenter.loadFollows(page);
    }

    @Override
    public void initViews() {
        CommentTitleView titleBar = (CommentTitleView) findViewById(R.id.title_view);
        titleBar.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a request is running is dropped and its spinner stopped at once,
                // so a second load is not started on top of the running one.
                if (null != presenter && !presenter.isRequesting()) {
                    page = 1;
                    presenter.loadFollows(page);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        followAdapter = new FollowTearchsAdapter(getContext(), null);
        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (R.id.btn_un_collect == view.getId()) {
                    // The row's button carries the teacher id as its tag; taps on rows without a
                    // tag do nothing.
                    if (view.getTag() != null) {
                        String teacher_id = (String) view.getTag();
                        showProgressDialog("取消关注中...");
                        // The row position goes along with the request and comes back as the
                        // success data, which then selects the row to remove.
                        UserSession.getInstance().queryPaged(teacher_id, "0", position, new DataContract.DataCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The isFinishing checks stop callbacks that arrive after the
                                // screen closes from touching the dialog or the list.
                                if (!isFinishing()) {
                                    closeProgressDialog();
                                    Integer position = (Integer)data;
                                    if(followAdapter != null){
                                        followAdapter.remove(position);
                                        // When the last row is unfollowed, the first page is
                                        // requested again, which either refills the list or leads
                                        // to the empty state through showErrorView.
                                        if(followAdapter.getData().size() ==0){
                                            if(null != presenter && !presenter.isRequesting()){
                                                page = 1;
                                                presenter.loadFollows(page);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String code, String error) {
                                if (!isFinishing()) {
                                    closeProgressDialog();
                                    ToastUtils.showToast(error);
                                }
                            }
                        });
                    }
                } else {
                    if (R.id.rl_user_icon == view.getId()) {
                        if (view.getTag() != null) {
                            String teacher_id = (String) view.getTag();
                            LiveController.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(),
                                    new String[]{"id", teacher_id});
                        }
                    }
                }

            }
        });
        followAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A non-empty list of fewer than 10 rows counts as the only page, so load-more is
                // ended. An empty list, or one with 10 or more rows, asks for the next page; e.g.
                // 20 rows after two pages requests page 3.
                if (followAdapter.getData().size() > 0 && followAdapter.getData().size() < 10) {
                    followAdapter.loadMoreEnd();
                } else {
                    //数据满页，请求下一页数据
                    if (null != presenter && !presenter.isRequesting()) {
                        // page is incremented before the request so showFollows appends;
                        // showErrorView undoes the step if this page fails.
                        page++;
                        presenter.loadFollows(page);
                    }
                }
            }
        }, recyclerView);
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike pull-to-refresh, the empty view's retry does not check isRequesting
                // before loading page 1.
                if (null != presenter) {
                    page = 1;
                    presenter.loadFollows(page);
                }
            }
        });
        followAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(followAdapter);
    }

    @Override
    public void initData(){}

    @Override
    public void complete(){}

    @Override
    public void showErrorView(String status, String error) {
        // Status "-2" is handled as having no followed teachers: the empty message is shown and
        // load-more is ended. Any other status is an error: page steps back by one but never below
        // 1, so the next load-more repeats the failed page. For example, a failure on page 3
        // leaves page at 2.
        boolean hasNoData = "-2".equals(status);
        if(hasNoData){
            emptyView.showEmptyView("暂无关注的老师\n赶紧去关注老师吧~",
                    R.drawable.lib_ic_list_empty_icon);
            followAdapter.loadMoreEnd();
        } else {
            if (page > 1) {
                page--;
            }
            emptyView.showErrorView(error, R.drawable.lib_ic_list_empty_icon);
            followAdapter.loadMoreFail();
        }
        // The spinner is stopped only if it is running, and the change is posted through the
        // layout like the other spinner updates in this class.
        if(null != refreshLayout && refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void showLoadingView() {
        if(null != refreshLayout && !refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        // The full-area loading state appears only for an empty list, so a refresh or load-more
        // over existing rows keeps them visible.
        if(emptyView != null && followAdapter != null && followAdapter.getData().size() == 0){
            emptyView.showLoadingView();
        }
    }

    @Override
    public void showFollows(List<FollowTearchsInfo> follows) {
        if(emptyView != null){
            emptyView.reset();
        }
        if(null != refreshLayout){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if(null != followAdapter){
            // Load-more is marked complete before the data changes; then page 1 calls setNewData
            // and any later page calls addData.
            followAdapter.loadMoreComplete();
            if (1 == page) {
                followAdapter.setNewData(follows);
            } else {
                followAdapter.addData(follows);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the empty view's state and stops the spinner after the base teardown.
        super.onDestroy();
        if(null != emptyView){
            emptyView.reset();
        }
        if(null != refreshLayout){
            refreshLayout.setRefreshing(false);
        }
    }
}
