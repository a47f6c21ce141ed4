/*
 * Shows a paged list of course value lines with pull-to-refresh, load-more paging and an
 * empty/error view. onCreate attaches the presenter and asks for page 1, and the presenter answers
 * through showLoadingView, showCourseValuesLines or showErrorView. The pageNo field links the
 * request paths and the callbacks. It is set before each request and read when the reply arrives
 * to decide whether rows are replaced or appended, and it is stepped back when a later page fails.
 * Every request path checks isRequesting first, so a new request is not sent while one is running.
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
import com.android.audiolive.student.contract.CourseValuesContract;
import com.android.audiolive.student.adapter.CourseValuesLinesAdapter;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.presenter.CourseValuesLinesPresenter;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseValueslinesActivity extends BaseActivity<CourseValuesLinesPresenter> implements CourseValuesContract.View {
    private SwipeRefreshLayout refreshLayout;
    private CourseValuesLinesAdapter adapter;
    private DataChangeView emptyView;
    /**
     * Starts at 0 but is set to 1 before the first request, and afterwards holds the page of the
     * most recent request.
     */
    private int pageNo = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_values_lines);
        mPresenter = new CourseValuesLinesPresenter();
        // The view is attached before the first request so the presenter has this activity to
        // report its reply to.
        mPresenter.attachView(this);
        pageNo = 1;
        mPresenter.getCourseValuesLines(pageNo);
    }

    @Override
    public void initViews() {
        CommentTitleView commentTitleView = findViewById(R.id.title_view);
        commentTitleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, which replaces the list. When a request
                // is already running, no callback will arrive to stop the spinner, so it is
                // stopped here.
                if (mPresenter != null && !mPresenter.isRequesting()) {
                    pageNo = 1;
                    mPresenter.getCourseValuesLines(pageNo);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CourseValuesLinesAdapter(null);
        emptyView = new DataChangeView(getContext());
        // Tapping the empty or error view also restarts at page 1. There is no spinner to stop
        // here, so a tap while a request is running is simply ignored.
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null && !mPresenter.isRequesting()) {
                    pageNo = 1;
                    mPresenter.getCourseValuesLines(pageNo);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter != null) {
                    // The check counts all rows held, not the size of the last page. With 15 rows
                    // loading ends at once, while with 25 rows pageNo goes from 1 to 2 and the
                    // next page is requested. Any list under 21 rows is treated as complete.
                    if (adapter.getData().size() < 21) {
                        adapter.loadMoreEnd();
                    } else {
                        if (mPresenter != null && !mPresenter.isRequesting()) {
                            // pageNo is raised before the request so that showCourseValuesLines
                            // sees pageNo > 1 and appends. If the request fails, showErrorView
                            // lowers it again.
                            pageNo++;
                            mPresenter.getCourseValuesLines(pageNo);
                        }
                    }
                }

            }
        }, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {

    }


    @Override
    public void showLoadingView() {
        // With no rows yet, the loading state of the empty view fills the list area. Once rows
        // exist the swipe spinner is used instead, so the rows stay visible. The isRefreshing
        // check leaves alone a spinner the user already started by pulling.
        if (emptyView != null && adapter != null && adapter.getData().size() == 0) {
            emptyView.showLoadingView();
        } else {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void showCourseValues(List<CourseValuesItem> data) {

    }

    @Override
    public void showCourseValuesLines(List<CourseValuesLines> data) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            // Clears whatever loading, empty or error state the empty view was showing before the
            // rows arrive.
            emptyView.reset();
        }
        if (adapter != null) {
            // Page 1 replaces the whole list and later pages are appended. loadMoreComplete then
            // re-arms the footer for the next request.
            if (pageNo > 1) {
                adapter.addData(data);
            } else {
                adapter.setNewData(data);
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Code "-2" is treated as no data: paging is ended, and on page 1 the list is cleared and
        // the empty icon is shown. Any other code keeps the current rows and marks load more as
        // failed.
        if ("-2".equals(code)) {
            if (adapter != null) {
                adapter.loadMoreEnd();
                if (pageNo == 1) {
                    adapter.setNewData(null);
                }
            }
            if (pageNo == 1 && emptyView != null) {
                emptyView.showEmptyViewWithIcon(msg, R.drawable.ic_course_value_empty);
            }
        } else {
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (pageNo > 1) {
                // Stepping back undoes the increment made on load more, so a retry asks for the
                // same page. For example, a failed page 3 leaves pageNo at 2, and the next load
                // more raises it to 3 again. Page 1 is never lowered.
                pageNo--;
            }
            if (emptyView != null) {
                emptyView.showErrorView(msg);
            }
        }
    }
}
