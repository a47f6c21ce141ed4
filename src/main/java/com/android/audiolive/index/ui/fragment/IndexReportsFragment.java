/*
 * Shows a paged, pull-to-refresh list of teaching report items of one type, fetched through a
 * TeachReportPresenter and drawn by an IndexTeachOlderAdapter. The tab index and type come from
 * the arguments Bundle built by newInstance and read back in onCreate. The presenter is created in
 * onViewCreated, and any request made while mPresenter is null is skipped by the null checks.
 * Every request path sets pageIndex first, and the presenter callbacks (showLoadingView,
 * onListLoaded, showErrorView) read it to decide whether to replace or append data, or to roll the
 * page back after a failure.
 */
package com.android.audiolive.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.index.adapter.IndexTeachOlderAdapter;
import com.android.audiolive.index.bean.TeachReportItem;
import com.android.audiolive.index.contract.TeachReportContract;
import com.android.audiolive.index.presenter.TeachReportPresenter;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class IndexReportsFragment extends BaseFragment<TeachReportPresenter>
        implements TeachReportContract.ReportView {

    /**
     * Report type, passed unchanged to the adapter and to every getTeachReports call.
     */
    private String mType;
    /**
     * Tab position: 0 loads immediately in onViewCreated, and it also picks the empty-state text
     * in showErrorView.
     */
    private int mIndex;
    private SwipeRefreshLayout swipeRefresh;
    private DataChangeView dataChangeView;
    private IndexTeachOlderAdapter adapter;
    /**
     * Page last requested. It starts at 0, is set to 1 by requestFirstPage and onVisibleRefresh,
     * is incremented by load-more, and is decremented again when a later page fails, so a retry
     * asks for the same page.
     */
    private int pageIndex = 0;

    /**
     * The keys "index" and "type" must match the ones onCreate reads back.
     */
    public static IndexReportsFragment newInstance(int index, String type) {
        IndexReportsFragment fragment = new IndexReportsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, mType stays null and mIndex stays 0, so the fragment behaves as the
        // first tab.
        if (null != arguments) {
            mType = arguments.getString("type");
            mIndex = arguments.getInt("index");
        }
    }

    @Override
    protected void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped here because no request is issued, so no callback will
                // arrive to clear it.
                if (null == mPresenter || mPresenter.isRequesting()) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                requestFirstPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new IndexTeachOlderAdapter(getContext(), null, mType);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The button's tag carries the TeachReportItem, and the button's current text
                // picks the action. One label opens the report web page with remark_id and
                // course_id as query parameters. The other opens LiveReportEditActivity with the
                // course id under "cid". Any other text does nothing.
                if (R.id.btn_state == id) {
                    if (null != view.getTag() && view.getTag() instanceof TeachReportItem) {
                        TeachReportItem item = (TeachReportItem) view.getTag();
                        String text = ((ShapeTextView) view).getText().toString();
                        if ("查看陪练单".equals(text)) {
                            String cid = ((TeachReportItem) view.getTag()).getCourse_id();
                            ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "陪练单查看", "url", UrlConfig.getInstance().getReportUrl() + "?remarkid=" + item.getRemark_id() + "&cid=" + cid);
                        } else if ("填写陪练单".equals(text)) {
                            String courseId = ((TeachReportItem) view.getTag()).getCourse_id();
                            ActivityRouter.startWithArray(LiveReportEditActivity.class.getCanonicalName(), new String[]{
                                    "cid", courseId
                            });
                        }
                    }
                } else if (id == R.id.rl_user_icon) {
                    // For the avatar, the tag is cast to the course id String, which is appended
                    // as cid to the student info URL.
                    String cid = (String) view.getTag();
                    ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "学生信息", "url", UrlConfig.getInstance().getStudentInfoUrl() + "?cid=" + cid);
                }
            }
        });
        // Serves as the adapter's empty view for the loading, empty and error states, and its
        // retry reloads page 1.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFirstPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 shown items is treated as a list with no further pages; for
                // example, a first page of 7 items ends paging at once. If a request is already
                // running, the load-more is neither started nor ended.
                if (adapter.getData().size() >= 10) {
                    if (null != mPresenter && !mPresenter.isRequesting()) {
                        ++pageIndex;
                        ((TeachReportPresenter) mPresenter).getTeachReports(mType, pageIndex);
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Shared entry point for a full reload. It does nothing while a request is in flight, so
     * pageIndex is never reset under a running request.
     */
    private void requestFirstPage() {
        if (null != mPresenter && !mPresenter.isRequesting()) {
            pageIndex = 1;
            ((TeachReportPresenter) mPresenter).getTeachReports(mType, pageIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_teach_older_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only once the view exists, so presenter callbacks can touch swipeRefresh and
        // adapter.
        mPresenter = new TeachReportPresenter();
        ((TeachReportPresenter) mPresenter).attachView(this);
        // Only the first tab loads here; the other tabs rely on onFirstVisible to start their
        // first request.
        if (mIndex == 0) {
            requestFirstPage();
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        requestFirstPage();
    }

    @Override
    protected void onVisibleRefresh() {
        super.onVisibleRefresh();
        // Reloads page 1 only when the list is still empty, for example after an earlier failure,
        // and only when no request is running.
        if (null != adapter && adapter.getData().size() == 0 && null != mPresenter && !mPresenter.isRequesting()) {
            pageIndex = 1;
            ((TeachReportPresenter) mPresenter).getTeachReports(mType, pageIndex);
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String errCode, String message) {
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // "-2" is handled as "no data": paging ends, and on page 1 the list is cleared so the
        // empty view shows a message chosen by mIndex.
        if (errCode.equals("-2")) {
            if (null != adapter) {
                adapter.loadMoreEnd();
            }
            if (pageIndex == 1) {
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(mIndex == 0 ? "没有未发送陪练单" : "没有已发送陪练单");
            }
        } else {
            // Any other error undoes the load-more increment. For example, a failure on page 3
            // returns pageIndex to 2, so the next load-more asks for page 3 again.
            if (pageIndex > 1) {
                --pageIndex;
            }
            if (null != adapter) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(message);
            }
        }
    }

    @Override
    public void showLoadingView(int page) {
        // The spinner is shown only for page 1; later pages use the adapter's load-more footer
        // instead.
        if (1 == page && null != swipeRefresh && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        // The loading state is shown only while the list is empty, so existing rows are not
        // covered during load-more.
        if (dataChangeView != null && null != adapter && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        }
    }


    @Override
    public void onListLoaded(List<TeachReportItem> list) {
        // Stops the refresh spinner and clears the empty-state overlay before the new rows are
        // applied.
        if (null != swipeRefresh && swipeRefresh.isShown()) {
            swipeRefresh.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (null != adapter) {
            adapter.loadMoreComplete();
            // Page 1 replaces the list and later pages append, which relies on pageIndex still
            // matching the page this result belongs to.
            if (1 == pageIndex) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
    }
}
