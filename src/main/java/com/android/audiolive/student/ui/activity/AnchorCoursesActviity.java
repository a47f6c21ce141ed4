/*
 * Shows a teacher's entries in a two-column grid with pull-to-refresh, load-more paging and an
 * empty/error placeholder. The teacher id comes from the "teacher" Intent extra, and without it
 * the screen closes at once. Every request goes through CourseListPresenter using the shared page
 * counter, and results come back through the CourseView callbacks. The page value when results
 * arrive decides whether the adapter's data is replaced (page 1) or appended. A failed later page
 * rolls the counter back, so the next scroll retries the same page.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.student.contract.CourseContract;
import com.android.audiolive.student.adapter.IndexCourseMicrosAdapter;
import com.android.audiolive.student.presenter.CourseListPresenter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * @description: 主播主页课程列表
 */
public class AnchorCoursesActviity extends BaseActivity<CourseListPresenter> implements CourseContract.CourseView {
    private SwipeRefreshLayout refreshLayout;
    private IndexCourseMicrosAdapter courseAdapter;
    private DataChangeView dataChangeView;
    //页码
    private int page = 1;
    /**
     * Required; every load request is keyed on it.
     */
    private String teacherId;
    private String statusFilter = "0";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_courses);
        teacherId = getIntent().getStringExtra("teacher");
        // Checked before any presenter exists, so an empty id finishes the screen without sending
        // a request.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtils.showToast("缺少用户ID");
            finish();
        } else {
            presenter = new CourseListPresenter();
            // The view is attached before the first request so the presenter's callbacks have a
            // target.
            presenter.attachView(this);
            page = 1;
            presenter.loadMakesPage(teacherId, page);
        }


    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight starts nothing new, and the spinner is
                // stopped so it does not stay on with nothing left to clear it.
                if (null != presenter && !presenter.isLoading()) {
                    // Resetting to page 1 makes showCourses replace the list instead of appending
                    // to it.
                    page = 1;
                    presenter.loadMakesPage(teacherId, page);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(1.0F)));
        courseAdapter = new IndexCourseMicrosAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            //跳转播放
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items whose view tag is a CourseDataItem open the player; other taps do
                // nothing.
                if (null != view.getTag() && view.getTag() instanceof CourseDataItem) {
                    CourseDataItem courseData = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", courseData);
                    startActivity(intent);
                }
            }
        });
        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A non-empty list with fewer than 10 items counts as the last page: with 7 items
                // load-more ends, while with 10 the next page is requested. An empty list falls
                // through and requests a page.
                if (courseAdapter.getData().size() > 0 && courseAdapter.getData().size() < 10) {
                    courseAdapter.loadMoreEnd();
                } else if (null != presenter && !presenter.isLoading()) {
                    // page is bumped before the request so the results are appended; showErrorView
                    // undoes the bump on failure.
                    page++;
                    presenter.loadMakesPage(teacherId, page);
                }
            }
        }, recyclerView);
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the placeholder always restarts at the first page, without the
                // isLoading check that pull-to-refresh makes.
                if (null != presenter) {
                    page = 1;
                    presenter.loadMakesPage(teacherId, page);
                }
            }
        });
        // BaseQuickAdapter shows this placeholder only while it holds no data.
        courseAdapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(courseAdapter);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (courseAdapter != null) {
            courseAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (courseAdapter != null) {
            courseAdapter.onPause();
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        // The spinner change is posted to the view's queue, so it runs after the current callback
        // returns.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // Code "-2" is handled as no more data: paging ends and the placeholder shows the empty
        // state with the message. Any other code counts as a failure. errorCode must be non-null
        // because equals is called on it.
        if (errorCode.equals("-2")) {
            if (courseAdapter != null)
                courseAdapter.loadMoreEnd();
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(errorMsg);
            }
        } else {
            // Rolls back the page bumped by load-more: if page 3 fails, page is left at 2, so the
            // next scroll asks for 3 again. Page 1 is never decremented.
            if (page > 1) {
                page--;
            }
            if (courseAdapter != null)
                courseAdapter.loadMoreFail();
            if (dataChangeView != null) {
                dataChangeView.showErrorView(errorMsg);
            }
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void showLoadingView(int pageIndex) {
        // Only a first-page load shows the pull spinner; later pages use the adapter's load-more
        // footer.
        if (1 == pageIndex && refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        // The full-area loading state appears only when nothing is shown yet.
        if (dataChangeView != null && courseAdapter != null && courseAdapter.getData().size() == 0)
            dataChangeView.showLoadingView();
    }

    @Override
    public void showCourses(List<CourseDataItem> list) {
        if (null != dataChangeView) {
            dataChangeView.reset();
        }
        if (null != refreshLayout) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if (courseAdapter != null) {
            // Clears the load-more footer state before the new rows are applied.
            courseAdapter.loadMoreComplete();
            // Uses page as it stands when the results arrive: 1 replaces the data, and any higher
            // value appends to it.
            if (1 == page) {
                courseAdapter.setNewData(list);
            } else {
                courseAdapter.addData(list);
            }
        }
    }

    @Override
    public void showMakes(List<MakesDataItem> makesList) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the teardown to the adapter, then resets the placeholder.
        if (courseAdapter != null) {
            courseAdapter.onDestroy();
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
    }

}
