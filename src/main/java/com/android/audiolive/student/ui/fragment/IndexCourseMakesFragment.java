/*
 * Shows a swipe-refreshable list of course items that a student filters by teacher type, a music
 * menu and a time range, and opens a player screen for a tapped item. The filter values live in UI
 * state: teacherType in a field, the music and time choices as tags on the two filter buttons.
 * Every filter change, pull, retry or lazy load goes through refreshData, which clears the list
 * and asks CourseListPresenter.loadMakes for data unless a request is already running. The
 * presenter answers through the CourseView callbacks, which update the adapter, the swipe spinner
 * and the empty view.
 */
package com.android.audiolive.student.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.student.contract.CourseContract;
import com.android.audiolive.student.adapter.IndexCourseMakesAdapter;
import com.android.audiolive.student.adapter.IndexCourseMakesMenuAdapter;
import com.android.audiolive.student.presenter.CourseListPresenter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.ui.activity.MakeCoursePlayerActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class IndexCourseMakesFragment extends BaseFragment<CourseListPresenter> implements CourseContract.CourseView {


    private TextView typeOneTab;
    private TextView typeTwoTab;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The music filter popup while it is on screen; a new one is built on every open, and
     * onDismiss sets the field back to null.
     */
    private PopupWindow musicPopup;
    /**
     * Same lifecycle as musicPopup, for the time filter.
     */
    private PopupWindow timePopup;
    /**
     * Created in initViews; refreshData, the view callbacks and the lifecycle methods all
     * null-check it before use.
     */
    private IndexCourseMakesAdapter courseAdapter;
    /**
     * Set as the adapter's empty view; it switches between loading, empty and error states, and
     * its retry calls refreshData.
     */
    private DataChangeView emptyView;
    // "1" or "2", switched by the two type tabs
    private String teacherType = "2";

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        // Sizes the status spacer to the device status bar height so the top bar starts below it.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        typeOneTab = (TextView) findViewById(R.id.tv_item_zk);
        typeTwoTab = (TextView) findViewById(R.id.tv_item_pl);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_music:
                        // The current selection is read from the button tag so the popup can mark
                        // it; the popup drops down under the top bar.
                        String musicType = (String) findViewById(R.id.btn_music).getTag();
                        showMusicPopup(findViewById(R.id.ll_top_bar), musicType);
                        break;
                    case R.id.btn_time:
                        String timeType = (String) findViewById(R.id.btn_time).getTag();
                        showTimePopup(findViewById(R.id.ll_top_bar), timeType);
                        break;
                    case R.id.tv_item_zk:
                        // A tab switch only applies while presenter.isRequesting() returns false.
                        // Otherwise the tap is ignored, and both the selection and teacherType
                        // stay as they were.
                        if (presenter != null && !presenter.isRequesting()) {
                            typeTwoTab.setSelected(false);
                            typeOneTab.setSelected(true);
                            teacherType = "1";
                            refreshData();
                        }
                        break;
                    case R.id.tv_item_pl:
                        if (presenter != null && !presenter.isRequesting()) {
                            typeOneTab.setSelected(false);
                            typeTwoTab.setSelected(true);
                            teacherType = "2";
                            refreshData();
                        }
                        break;
                }
            }
        };

        typeOneTab.setOnClickListener(onClickListener);
        typeTwoTab.setOnClickListener(onClickListener);

        // The initial selection matches the default teacherType of "2".
        typeOneTab.setSelected(false);
        typeTwoTab.setSelected(true);

        // the selected filter values are kept as the filter buttons' tags
        findViewById(R.id.btn_music).setTag(DataFactory.getInstance().getDefaultMenuId());
        // Both tags are set here because refreshData and getMusicId read the filter values back
        // from them.
        findViewById(R.id.btn_time).setTag(DataFactory.getInstance().getDefaultTimeRange());

        findViewById(R.id.btn_time).setOnClickListener(onClickListener);
        findViewById(R.id.btn_music).setOnClickListener(onClickListener);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, the pull is dropped and the spinner is switched off
                // at once instead of starting a second load.
                if (presenter != null && !presenter.isRequesting()) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        courseAdapter = new IndexCourseMakesAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
                // Only an item view whose tag is a MakesDataItem opens the player; its instrument
                // id, user id and course type go in as extras.
                if (itemView.getTag() != null) {
                    if (itemView.getTag() instanceof MakesDataItem) {
                        MakesDataItem dataItem = (MakesDataItem) itemView.getTag();
                        Intent intent = new Intent(getContext(), MakeCoursePlayerActivity.class);
                        intent.putExtra("instrument_id", dataItem.getInstrument_id());
                        intent.putExtra("teacher", dataItem.getUserid());
                        intent.putExtra("teacher_type", dataItem.getCourse_type());
                        startActivity(intent);
                    }
                }
            }
        });


        // The retry goes straight to refreshData, which still skips the request if one is running.
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more is ended at once, so the list only ever holds what a single loadMakes
                // answer delivers.
                courseAdapter.loadMoreEnd();
            }
        }, recyclerView);

        courseAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(courseAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_makes;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, so any refreshData before this point returns at its null
        // check; the call right after does the first load.
        presenter = new CourseListPresenter();
        presenter.setView(this);
        refreshData();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }


    private void showMusicPopup(View relation, String menuId) {
        // An empty or missing tag falls back to "0", and the default button is highlighted only
        // when the id equals "0".
        if (TextUtils.isEmpty(menuId))
            menuId = "0";
        View contentView = View.inflate(getActivity(),
                R.layout.popup_course_make_music, null);

        TextView defaultBtn = contentView.findViewById(R.id.btn_default);
        defaultBtn.setTextColor(menuId.equals("0") ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicPopup != null)
                    musicPopup.dismiss();
                // Dismissing first runs onDismiss, which resets the filter style and background;
                // then the default id is stored and the list reloads.
                setMusicType(DataFactory.getInstance().getDefaultMenuId());
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.view_recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter receives the current id so it can mark the matching row; menu set 0 from
        // DataFactory fills this popup, set 1 the time popup.
        IndexCourseMakesMenuAdapter intentTabAdapter = new IndexCourseMakesMenuAdapter(null, menuId);
        intentTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (musicPopup != null)
                    musicPopup.dismiss();
                if (view.getTag() != null) {
                    // The clicked row's tag carries its CourseMakeMenus entry, whose type becomes
                    // the new button tag.
                    CourseMakeMenus menus = (CourseMakeMenus) view.getTag();
                    setMusicType(menus.getType());
                }
            }
        });
        recyclerView.setAdapter(intentTabAdapter);
        intentTabAdapter.setNewData(DataFactory.getInstance().getCourseMakeMenus(0));

        musicPopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable with a background drawable, so a touch outside or Back dismisses it and runs
        // the listener below.
        musicPopup.setFocusable(true);
        musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                updateFilterStyle((TextView) findViewById(R.id.tv_music), (ImageView) findViewById(R.id.ic_music), false);
                // Cleared so the click handlers' null checks skip a popup that is already gone.
                musicPopup = null;
                setBackgroundAlpha(1.0F);
            }
        });
        // 设置好参数之后再show
        updateFilterStyle((TextView) findViewById(R.id.tv_music), (ImageView) findViewById(R.id.ic_music), true);
        musicPopup.showAsDropDown(relation, 0, 0);
        // Background alpha drops to 0.7 while open; onDismiss puts it back to 1.0.
        setBackgroundAlpha(0.7F);
    }

    private void showTimePopup(View relation, String timeType) {
        // An empty tag falls back to "0,24", the only value that highlights the default button.
        if (TextUtils.isEmpty(timeType))
            timeType = "0,24";
        View contentView = View.inflate(getActivity(),
                R.layout.popup_course_make_music, null);

        TextView defaultBtn = contentView.findViewById(R.id.btn_default);
        defaultBtn.setTextColor(timeType.equals("0,24") ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timePopup != null)
                    timePopup.dismiss();
                setTimeType(DataFactory.getInstance().getDefaultTimeRange());
            }
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.view_recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        IndexCourseMakesMenuAdapter intentTabAdapter = new IndexCourseMakesMenuAdapter(null, timeType);
        intentTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (timePopup != null)
                    timePopup.dismiss();
                if (view.getTag() != null) {
                    CourseMakeMenus menus = (CourseMakeMenus) view.getTag();
                    setTimeType(menus.getType());
                }
            }
        });
        recyclerView.setAdapter(intentTabAdapter);
        // Menu set 1 supplies the time rows; the rest of this popup is built the same way as the
        // music one.
        intentTabAdapter.setNewData(DataFactory.getInstance().getCourseMakeMenus(1));

        timePopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timePopup.setFocusable(true);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                timePopup = null;
                updateFilterStyle((TextView) findViewById(R.id.tv_time), (ImageView) findViewById(R.id.iv_time), false);
                setBackgroundAlpha(1.0F);
            }
        });
        // 设置好参数之后再show
        updateFilterStyle((TextView) findViewById(R.id.tv_time), (ImageView) findViewById(R.id.iv_time), true);
        timePopup.showAsDropDown(relation, 0, 0);
        setBackgroundAlpha(0.7F);
    }


    /**
     * Active state: highlight color on text and icon, arrow turned 180 degrees. Inactive: black
     * text, grey icon, arrow at 0.
     */
    private void updateFilterStyle(TextView textView, ImageView imageView, boolean isEnable) {
        textView.setTextColor(isEnable ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        imageView.setColorFilter(isEnable ? Color.parseColor("#47BBB0") : Color.parseColor("#606060"));
        imageView.setRotation(isEnable ? 180.0F : 0);
    }


    /**
     * The value goes on the button tag before the refresh because refreshData reads the time
     * filter back from that tag.
     */
    private void setTimeType(String typeId) {
        findViewById(R.id.btn_time).setTag(typeId);
        refreshData();
    }

    private void setMusicType(String typeId) {
        findViewById(R.id.btn_music).setTag(typeId);
        refreshData();
    }

    private void refreshData() {
        // Returns early until the adapter, presenter and views all exist, so calls during setup or
        // after the view is gone do nothing.
        if (courseAdapter == null || presenter == null || findViewById(R.id.btn_time) == null)
            return;
        String timeType = (String) findViewById(R.id.btn_time).getTag();
        String musicType = getMusicId();
        LogUtil.debug("BaseFragment", "refreshData-->TimeType:" + timeType + ",MusicID:" + musicType+",TearchType:"+teacherType);
        if (courseAdapter != null) {
            courseAdapter.setLayoutType(teacherType);
            // The list is cleared and the adapter layout switched to the current teacher type
            // before the request; if a request is already running, no new load is started.
            courseAdapter.setNewData(null);
        }
        if (presenter != null && !presenter.isRequesting()) {
            presenter.loadMakes(musicType, teacherType, timeType);
        }
    }

    public String getMusicId() {
        return (String) findViewById(R.id.btn_music).getTag();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // If the load started in onViewCreated is still running, the isRequesting check in
        // refreshData keeps this from sending a second request.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause and destroy are passed on to the adapter so it follows the fragment's
        // lifecycle.
        if (courseAdapter != null)
            courseAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (courseAdapter != null)
            courseAdapter.onPause();
    }

    @Override
    public void showCourses(List<CourseDataItem> courses) {

    }

    @Override
    public void showMakes(List<MakesDataItem> makes) {
        // The spinner is stopped whenever it is running, even if the layout is off screen.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (emptyView != null)
            emptyView.reset();
        if (courseAdapter != null)
            courseAdapter.setNewData(makes);
    }


    @Override
    public void showLoadingView(int status) {
        // With no rows shown, the empty view displays loading; with rows present, the swipe
        // spinner shows progress instead so the list stays visible.
        if (courseAdapter != null && courseAdapter.getData().size() == 0) {
            emptyView.showLoadingView();
        } else if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        LogUtil.debug("BaseFragment","errorCode:"+errorCode+",errorMsg:"+errorMsg);
        // The spinner is stopped for every error before the code picks between the empty and error
        // states.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        // "-2": no data
        if (errorCode.equals("-2")) {
            if (courseAdapter != null) {
                // For "-2" the list is cleared and load-more closed, so the empty view is what
                // shows errorMsg.
                courseAdapter.setNewData(null);
                courseAdapter.loadMoreEnd();
            }
            if (emptyView != null)
                emptyView.showEmptyView(errorMsg);
        } else {
            if (emptyView != null)
                emptyView.showErrorView(errorMsg);
            // Other errors go to the error view, plus a toast when rows are still listed, since
            // the empty view only shows on an empty list.
            if (courseAdapter != null && courseAdapter.getData().size() > 0)
                ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (courseAdapter != null)
            courseAdapter.onDestroy();
        if (emptyView != null)
            emptyView.reset();

    }
}
