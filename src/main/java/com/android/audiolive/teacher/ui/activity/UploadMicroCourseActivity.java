/*
 * Paged list of the teacher's uploaded micro lessons, with pull-to-refresh, load-more and
 * tap-to-play. pageIndex is the shared state: loadFirstPage sets it to 1, load-more raises it, and
 * showMusicScores replaces the list on page 1 and appends on later pages. While
 * presenter.isLoading reports a running request, no new one is sent. Errors with code "-2" mean
 * nothing to show: on later pages they end paging, and on the first page they show an empty view
 * that leads to upload. The title's right button and that empty view both open
 * MicroSelectedActivity.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.teacher.contract.MicroSelectedContract;
import com.android.audiolive.teacher.adapter.UploadMicroAdapter;
import com.android.audiolive.teacher.presenter.MicroSelectedPresenter;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.comlib.utils.PhotoPicker;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class UploadMicroCourseActivity extends BaseActivity<MicroSelectedPresenter> implements MicroSelectedContract.MicroSelectedView {
    private static final String TAG = "UploadMicroCourseActivity";

    private CommentTitleView titleView;
    private SwipeRefreshLayout swipeRefresh;
    private UploadMicroAdapter microAdapter;
    /**
     * Holds 0 until the first load. loadFirstPage then sets it to 1, and each load-more raises it
     * by one.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_nicro_score);

        presenter = new MicroSelectedPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initViews() {
        titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                openMicroSelected();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        microAdapter = new UploadMicroAdapter(null);
        microAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is passed to the player screen as the "microInfo" extra.
                MicroInfo info = (MicroInfo) microAdapter.getData().get(position);
                Intent intent = new Intent(UploadMicroCourseActivity.this, MicroVideoPlayerActivity.class);
                intent.putExtra("microInfo",info);
                startActivity(intent);
            }
        });
        microAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A list of one to nine items is treated as the last page, and paging ends without
                // a request. Ten or more items, or an empty list, asks for the next page. Example:
                // after page 1 returns 10 items, scrolling to the end raises pageIndex to 2 and
                // loads that page.
                if (microAdapter.getData().size() > 0 && microAdapter.getData().size() < 10) {
                    microAdapter.loadMoreEnd();
                } else {
                    if (presenter != null && !presenter.isLoading()) {
                        pageIndex++;
                        presenter.loadMicros(pageIndex);
                    }
                }
            }
        }, recyclerView);
        recyclerView.setAdapter(microAdapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the foreground, including the first time it
        // is shown after onCreate.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Skipped while a request is running, so a resume during a pull-to-refresh does not send a
        // second page-1 request.
        if (presenter != null && !presenter.isLoading()) {
            pageIndex = 1;
            presenter.loadMicros(pageIndex);
        }
    }

    private void openMicroSelected(){
        LiveController.startClass(MicroSelectedActivity.class.getCanonicalName());
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        if (null != swipeRefresh) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
        // "-2" is handled as an empty result. On a later page the footer ends; otherwise the empty
        // view is built once, reused, and the list is cleared to show it.
        if ("-2".equals(errorCode) && pageIndex > 1) {
            microAdapter.loadMoreEnd();
        } else if ("-2".equals(errorCode)) {
            if (microAdapter.getEmptyViewCount() == 0) {
                PhotoSelectedView emptyView = new PhotoSelectedView(this);
                emptyView.setTitle("暂无微课\n您还没有上传您的微课");
                emptyView.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                    @Override
                    public void onStart() {
                        openMicroSelected();
                    }
                    @Override
                    public void onCollect() {}
                });
                microAdapter.setEmptyView(emptyView);
            }
            microAdapter.setNewData(null);
        } else {
            // Any other failure on a later page rolls pageIndex back, so the next load-more
            // retries the same page. Example: page 3 fails, pageIndex returns to 2, and the next
            // scroll asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex--;
                microAdapter.loadMoreFail();
            }
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void showLoadingView(String loadingType) {
        // "0" shows the refresh spinner and "2" shows the delete progress dialog; other values
        // show nothing.
        if ("0".equals(loadingType)) {
            if (null != swipeRefresh && !swipeRefresh.isRefreshing()) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
        } else if("2".equals(loadingType)){
            showProgressDialog("删除中,请稍后...");
        }
    }

    @Override
    public void showMusicScores(List<MicroInfo> lists) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (null != microAdapter) {
            // The load-more footer is reset before the data changes, so it can fire again for the
            // next page.
            microAdapter.loadMoreComplete();
            // Page 1 replaces everything, as on refresh or resume; later pages are appended.
            if (1 == pageIndex) {
                microAdapter.setNewData(lists);
            } else {
                microAdapter.addData(lists);
            }
        }
    }

    @Override
    public void uploadSuccess() {

    }
    @Override
    public void deteleUploadSuccess() {
        closeProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and nulling the presenter turns later refresh and load-more calls into no-ops
        // through their null checks. The photo picker and upload manager singletons are released
        // as well.
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        PhotoPicker.getInstance().onDestroy();
        UploadManager.getInstance(this).onDestroy();
    }
}
