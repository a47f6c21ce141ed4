/*
 * Shows a paged, pull-to-refresh list of teaching report items for one report type, fetched
 * through a TeachReportPresenter whose callbacks (showLoadingView, showReports, showErrorView)
 * drive the list, the refresh spinner and the empty or error view. onCreate reads index and type
 * from the arguments, initViews wires the refresh gesture, item-child clicks, load-more and the
 * empty view, and onViewCreated creates the presenter. The loadPage counter is shared between the
 * request code and the callbacks: it is set to 1 for a fresh load and incremented for load-more,
 * and the callbacks read it to decide between replacing rows and appending them. Only the fragment
 * at index 0 loads at once; the others load in onLazyLoad or when they become visible with an
 * empty list.
 */
package com.android.audiolive.main.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.api.TeachReportContract;
import com.android.audiolive.main.adapter.IndexTeachOlderAdapter;
import com.android.audiolive.main.presenter.TeachReportPresenter;
import com.android.audiolive.main.bean.TeachReportItem;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class IndexReportsFragment extends BaseFragment<TeachReportPresenter>
        implements TeachReportContract.TeachReportView {
    private int mIndex;
    private String mType;
    private SwipeRefreshLayout refreshLayout;
    private DataChangeView dataChangeView;
    private IndexTeachOlderAdapter adapter;
    /**
     * Page number of the latest request; 1 means a successful result replaces the rows, and a
     * larger value means the result is appended.
     */
    private int loadPage = 0;

    /**
     * The index and type travel in the argument bundle that onCreate reads back. Index 0 starts an
     * immediate load in onViewCreated and also picks the empty-view text.
     */
    public static IndexReportsFragment newInstance(int index, String type) {
        IndexReportsFragment fragment = new IndexReportsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("type");
            mIndex = bundle.getInt("index");
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, the spinner is stopped at once instead of starting a
                // second request. The running request's callback will still update the list.
                if (presenter != null && !presenter.isRequesting()) {
                    loadData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
        rv.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new IndexTeachOlderAdapter(getContext(), null, mType);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.btn_state) {
                    // The adapter is expected to tag the state button with its TeachReportItem.
                    // The action is chosen by comparing the button's current text against two
                    // fixed labels, so a label matching neither does nothing.
                    if (view.getTag() != null && view.getTag() instanceof TeachReportItem) {
                        TeachReportItem item = (TeachReportItem) view.getTag();
                        ShapeTextView btn = (ShapeTextView) view;
                        String btnText = btn.getText().toString();
                        if ("查看陪练单".equals(btnText)) {
                            // The item's remark id is passed to the evaluation page as the
                            // remarkid query parameter, and the page opens in a web view.
                            String url = ApiUrls.getInstance().getTeacherEvaluateUrl() + "?remarkid=" + item.getRemark_id();
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "陪练单查看", "url", url);
                        } else if ("填写陪练单".equals(btnText)) {
                            LiveController.startActivityWithExtras(LiveReportEditActivity.class.getCanonicalName(), new String[]{"cid", item.getCourse_id()});
                        }
                    }
                } else if (id == R.id.rl_user_icon) {
                    // The avatar container's tag is expected to hold the course id as a String,
                    // which becomes the cid query parameter.
                    String cid = (String) view.getTag();
                    String url = ApiUrls.getInstance().getStudentInfoUrl() + "?cid=" + cid;
                    LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "学生信息", "url", url);

                }
            }
        });
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 rows means the first page was not full, so no further page is
                // requested. For example, 7 rows ends load-more, while 10 rows requests page 2.
                if (adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else if (presenter != null && !presenter.isRequesting()) {
                    // loadPage is incremented before the request so that showReports appends. On a
                    // failure other than "-2", showErrorView steps it back.
                    loadPage++;
                    presenter.loadReport(mType, loadPage);
                }
            }
        }, rv);
        // The empty view appears whenever the adapter holds no rows, and its own retry callback
        // runs loadData.
        adapter.setEmptyView(dataChangeView);
        rv.setAdapter(adapter);
    }

    /**
     * Resets to page 1 so the success callback replaces the existing rows. It does nothing while
     * the presenter is null or busy.
     */
    private void loadData() {
        if (presenter != null && !presenter.isRequesting()) {
            loadPage = 1;
            presenter.loadReport(mType, loadPage);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_teach_older_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this line the presenter is null, so the listeners set up in initViews fall
        // through: refresh stops its spinner and load-more does nothing.
        presenter = new TeachReportPresenter();
        presenter.attachView(this);
        // Only the first tab loads here; the other tabs wait for onLazyLoad or onUserVisible.
        if (mIndex == 0) {
            loadData();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }


    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (adapter != null) {
            // Page 1 is reloaded when the fragment becomes visible with an empty list, for example
            // after an earlier failed or empty result.
            if (adapter.getData().size() == 0) {
                if (presenter != null && !presenter.isRequesting()) {
                    loadPage = 1;
                    presenter.loadReport(mType, loadPage);
                }
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String message) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Error code "-2" is treated as an empty result. Load-more stops, a page-1 list is
        // cleared, and the empty view shows one of two texts chosen by mIndex.
        if (errorCode.equals("-2")) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (loadPage == 1) {
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmptyView(mIndex == 0 ? "没有未发送陪练单" : "没有已发送陪练单");
            }
        } else {
            // Any other error rolls back a load-more page so the next attempt asks for the same
            // page. For example, a failed page 3 sets loadPage back to 2, and the next load-more
            // increments it to 3 again; page 1 stays 1.
            if (loadPage > 1) {
                loadPage--;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(message);
            }
        }
    }

    @Override
    public void showLoadingView(int page) {
        // The pull-to-refresh spinner is shown only for page-1 requests. The full-area loading
        // view is shown only while the list has no rows.
        if (1 == page && refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (dataChangeView != null && adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        }
    }

    @Override
    public void showReports(List<TeachReportItem> list) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // loadPage 1 replaces the rows and any higher page appends. loadMoreComplete runs
            // first so the footer leaves its loading state.
            if (1 == loadPage) {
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
