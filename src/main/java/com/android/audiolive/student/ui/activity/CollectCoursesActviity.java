/*
 * Lists the user's collected courses in a two-column grid, with pull-to-refresh and page-by-page
 * loading. pageIndex is the shared state. The refresh paths reset it to 1 and load-more increments
 * it. showCourses replaces the list on page 1 and appends on later pages, and a failed load that
 * is not "-2" steps the page back. onCreate registers the page as an observer with
 * ApplicationManager and onDestroy removes it. A "cmd_collect_course_changed" notification reloads
 * page 1 on the UI thread. onResume, onPause and onDestroy are passed on to the adapter.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.student.adapter.IndexCourseMicrosAdapter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.contract.CourseContract;
import com.android.audiolive.student.presenter.CourseListPresenter;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.observer.ObservableNotifier;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 收藏的全部课程
 */

public class CollectCoursesActviity extends BaseActivity<CourseListPresenter> implements CourseContract.CourseView, Observer {

    private SwipeRefreshLayout refreshLayout;
    private DataChangeView emptyView;
    private IndexCourseMicrosAdapter courseAdapter;
    /**
     * The page number last requested; it starts at 1 and decides in showCourses whether data
     * replaces or appends.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_courses);
        // Paired with removeObserver in onDestroy; while registered, update gets the app's change
        // notifications.
        ApplicationManager.getInstance().addObserver(this);
        presenter = new CourseListPresenter();
        presenter.attachView(this);
        // First load of page 1; refresh does nothing if a request is already running.
        refresh();
    }

    @Override
    public void initViews() {

        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 进行下拉刷新
                if (presenter != null && !presenter.isLoading()) {
                    pageIndex = 1;
                    presenter.loadCourses(pageIndex);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Two columns with 1dp spacing; the adapter starts with no data until showCourses runs.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, IndexGridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(1)));
        courseAdapter = new IndexCourseMicrosAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null && view.getTag() instanceof CourseDataItem) {
                    CourseDataItem dataItem = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", dataItem);
                    startActivity(intent);
                }
            }
        });

        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With 1 to 9 items loaded, the list counts as one partial page and load-more
                // ends; with 0, 10 or more items the next page is requested if the presenter is
                // idle.
                if (courseAdapter.getData().size() > 0 && courseAdapter.getData().size() < 10) {
                    courseAdapter.loadMoreEnd();
                } else if (presenter != null && !presenter.isLoading()) {
                    // 加载下一页
                    pageIndex++;
                    presenter.loadCourses(pageIndex);
                }
            }
        }, recyclerView);

        emptyView = new DataChangeView(getContext());
        // The retry on the empty or error view always restarts from page 1.
        emptyView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    pageIndex = 1;
                    presenter.loadCourses(pageIndex);
                }
            }
        });
        courseAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    public void initData() {

    }

    private void refresh() {
        if (presenter != null && !presenter.isLoading()) {
            pageIndex = 1;
            presenter.loadCourses(pageIndex);
        }
    }

    /**
     * The adapter gets the activity's resume, pause and destroy calls.
     */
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
    public void showCourses(List<CourseDataItem> dataItems) {
        // The spinner is stopped inside post so the change runs on the layout's message queue.
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if (emptyView != null) {
            emptyView.reset();
        }
        // Load-more is marked complete before the data changes; page 1 replaces the list, and a
        // later page appends to it.
        if (courseAdapter != null) {
            courseAdapter.loadMoreComplete();
            if (1 == pageIndex) {
                courseAdapter.setNewData(dataItems);
            } else {
                courseAdapter.addData(dataItems);
            }
        }
    }

    @Override
    public void showMakes(List<MakesDataItem> dataItems) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }

        // Code "-2" is treated as no more data: load-more ends, page 1 clears the list, and the
        // empty view shows the message. Any other code steps the page back (page 3 failing leaves
        // pageIndex at 2), marks load-more failed, and shows the error view and a toast.
        if (errorCode.equals("-2")) {
            if (courseAdapter != null) {
                courseAdapter.loadMoreEnd();
            }

            if (pageIndex == 1) {
                courseAdapter.setNewData(null);
            }
            if (emptyView != null) {
                emptyView.showEmptyView(errorMsg);
            }
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (courseAdapter != null) {
                courseAdapter.loadMoreFail();
            }
            if (emptyView != null) {
                emptyView.showErrorView(errorMsg);
            }
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void showLoadingView(int type) {
        // Type 1 shows the pull spinner. The empty-list loading view appears only when the adapter
        // holds no items, so loading a later page leaves the current list visible.
        if (1 == type && refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        if (emptyView != null) {
            if (courseAdapter != null && courseAdapter.getData().size() == 0) {
                emptyView.showLoadingView();
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only string commands from ObservableNotifier are handled. The reload goes through
        // runOnUiThread so refresh reaches the presenter and views on the main thread, whichever
        // thread sent the notice.
        if (observable instanceof ObservableNotifier) {
            if (o != null && o instanceof String) {
                String cmd = (String) o;
                if ("cmd_collect_course_changed".equals(cmd)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (courseAdapter != null) {
            courseAdapter.onDestroy();
        }
        if (emptyView != null) {
            emptyView.reset();
        }
        // Removing the observer stops later notifications from reaching the closed page.
        ApplicationManager.getInstance().removeObserver(this);
    }
}
