/*
 * Shows one type of diamond record as a paged list with pull-to-refresh and load-more, and fills
 * the list through a DiamondListPresenter that reports back through the DiamondView callbacks. The
 * page number in pageIndex is shared by every request path. Page 1 replaces the list and later
 * pages append to it. A failed request moves the page number back by one. The fragment at index 0
 * requests its first page as soon as its view exists. Other fragments make their first request in
 * onUserVisible, and only while firstLoad is still set.
 */
package com.android.audiolive.recharge.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.recharge.adapter.DiamondDetailsAdapter;
import com.android.audiolive.recharge.bean.DiamondInfo;
import com.android.audiolive.recharge.contract.DiamondContract;
import com.android.audiolive.recharge.presenter.DiamondListPresenter;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class DiamondDetailFragment extends BaseFragment<DiamondListPresenter> implements DiamondContract.DiamondView {
    private String mType;
    /**
     * Passed to the adapter, and decides whether the first page is requested in onViewCreated.
     */
    private int mIndex = 0;
    private DiamondDetailsAdapter adapter;
    private DataChangeView dataChangeView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page of the next or most recent request; showDiamonds uses it to choose between
     * replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Stays true until the first successful showDiamonds, so onUserVisible stops requesting after
     * data has arrived once.
     */
    private boolean firstLoad = true;

    /**
     * The arguments stored here are read back in onCreate, which lets them be rebuilt along with
     * the fragment.
     */
    public static DiamondDetailFragment newInstance(int index, String type) {
        DiamondDetailFragment fragment = new DiamondDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays null and mIndex stays 0, so the fragment behaves like the
        // first tab.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mType = bundle.getString("type");
            mIndex = bundle.getInt("index");
        }
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // orientation 1 = vertical
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getActivity(),
                1, false));
        adapter = new DiamondDetailsAdapter(null, mIndex);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A non-empty list shorter than 10 items is treated as complete. For example, with
                // 7 items loadMoreEnd is called and no request is sent. An empty list, or one with
                // 10 or more items, asks for the next page.
                if (adapter.getData().size() > 0 && adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    // The isRequesting check stops repeated scroll triggers from raising pageIndex
                    // again while a page is still loading.
                    if (presenter != null && !presenter.isRequesting()) {
                        pageIndex++;
                        presenter.queryDiamonds(UserSession.getInstance().getUserId(), mType, pageIndex);
                    }
                }
            }
        }, recyclerView);
        // Serves as the adapter's empty view and shows the loading, empty and error states. Its
        // retry action starts again from page 1.
        dataChangeView = new DataChangeView(getActivity());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    pageIndex = 1;
                    presenter.queryDiamonds(UserSession.getInstance().getUserId(), mType, pageIndex);
                }
            }
        });
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes showDiamonds replace the list instead of appending to
                // it.
                pageIndex = 1;
                presenter.queryDiamonds(UserSession.getInstance().getUserId(), mType, pageIndex);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamond_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created and attached here. The listeners and onUserVisible check that
        // it is not null before they use it.
        presenter = new DiamondListPresenter();
        presenter.setView(this);
        // Only the fragment at index 0 loads here. The others wait for onUserVisible.
        if (mIndex == 0) {
            if (!presenter.isRequesting()) {
                pageIndex = 1;
                presenter.queryDiamonds(UserSession.getInstance().getUserId(), mType, pageIndex);
            }
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (firstLoad) {
            if (adapter != null) {
                if (null != presenter) {
                    if (!presenter.isRequesting()) {
                        // Uses the current pageIndex, which is still 1 when nothing has been
                        // loaded yet.
                        presenter.queryDiamonds(UserSession.getInstance().getUserId(), mType, pageIndex);
                    }
                }
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView() {
        if (adapter != null) {
            // With an empty list, the full-page loading view is shown. Otherwise the swipe spinner
            // is shown so the existing rows stay visible.
            if (adapter.getData().size() == 0) {
                if (dataChangeView != null) {
                    dataChangeView.showLoadingView();
                }
            } else {
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    // The spinner change is posted to the view's message queue rather than set
                    // directly.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showDiamonds(List<DiamondInfo> orders) {
        firstLoad = false;
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // For example, a response for page 3 is added after the rows already shown, while a
            // response after a pull-to-refresh replaces them.
            if (1 == pageIndex) {
                adapter.setNewData(orders);
            } else {
                adapter.addData(orders);
            }
        }
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        if (dataChangeView != null && adapter != null) {
            // Error code "-2" shows the empty-list message and ends load-more, so scrolling does
            // not keep requesting pages.
            if ("-2".equals(errorCode)) {
                dataChangeView.showEmptyView("暂无流水记录", R.drawable.lib_ic_list_empty_icon);
                adapter.loadMoreEnd();
            } else {
                dataChangeView.showErrorView(errorMsg, R.drawable.lib_ic_net_error);
                // The page number moves back so that the next load-more asks for the same page
                // again. For example, if page 3 fails, pageIndex returns to 2 and the next
                // load-more raises it to 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this field is cleared, later callbacks skip the empty view because of their null
        // checks.
        if (dataChangeView != null) {
            dataChangeView.reset();
            dataChangeView = null;
        }
    }

}
