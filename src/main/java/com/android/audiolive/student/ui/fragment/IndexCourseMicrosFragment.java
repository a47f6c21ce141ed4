/*
 * Shows a two-column, paged list of courses, filtered by course type through two tabs and by a
 * music-style id kept as the tag of the music button. Every full reload goes through loadCourses,
 * which resets pageIndex to 1, empties the adapter and asks CourseListPresenter for page 1. The
 * adapter's load-more callback increments pageIndex and requests the next page. The presenter
 * answers through the CourseView callbacks, where showCourses and showErrorView use pageIndex to
 * decide whether to replace or append items and whether to step the page back. The presenter is
 * created in onViewCreated, and loadCourses does nothing while it is still null.
 */
package com.android.audiolive.student.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.student.contract.CourseContract;
import com.android.audiolive.student.adapter.IndexCourseMakesMenuAdapter;
import com.android.audiolive.student.adapter.IndexCourseMicrosAdapter;
import com.android.audiolive.student.presenter.CourseListPresenter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.ui.activity.OnlineCoursePlayerActivity;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Acts as the CourseView for its presenter; courseType, pageIndex and the music button's tag
 * together form the query sent with every request.
 */
public class IndexCourseMicrosFragment extends BaseFragment<CourseListPresenter> implements CourseContract.CourseView {

    private TextView teacherTab;
    private TextView famousTab;
    /**
     * The popup currently shown, or null; the dismiss listener sets it back to null, so the click
     * handlers only dismiss a popup that is still live.
     */
    private PopupWindow musicPopup;
    /**
     * "0" is set by the teacher tab and "1" by the famous-teacher tab; it is sent as the first
     * argument of every loadCourseList call.
     */
    private String courseType = "0";
    /**
     * One-based page of the latest request: loadCourses resets it to 1, load-more increments it,
     * and a failed later page decrements it again.
     */
    private int pageIndex = 1;
    private IndexCourseMicrosAdapter microsAdapter;
    private DataChangeView dataChangeView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the fragment with id and courseType stored in its argument bundle under "index" and
     * "tearchType".
     */
    public static IndexCourseMicrosFragment newInstance(int id, String courseType) {
        IndexCourseMicrosFragment fragment = new IndexCourseMicrosFragment();
        Bundle args = new Bundle();
        args.putInt("index", id);
        args.putString("tearchType", courseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        //初始化CollapsingToolbarLayout的高
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapse_toolbar);
        // Sets the collapsed toolbar's minimum height to the status bar height, so collapsing
        // stops at that height.
        toolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1; showCourses and showErrorView stop the
                // spinner.
                loadCourses();
            }
        });
        //初始化recyclerview适配器
        RecyclerView microsRecyclerView = findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically, with a 1dp spacing decoration between items.
        microsRecyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2,
                GridLayoutManager.VERTICAL, false));
        microsRecyclerView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(1.0f)));
        // Starts without data; showCourses fills it once the presenter answers.
        microsAdapter = new IndexCourseMicrosAdapter(getContext(), null);
        microsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item view carries its CourseDataItem as a tag; it is passed to the
                // player activity as the extra "course_data", and clicks on views without such a
                // tag do nothing.
                if (view.getTag() != null && view.getTag() instanceof CourseDataItem) {
                    CourseDataItem item = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", item);
                    startActivity(intent);
                }
            }
        });
        microsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A non-empty list of fewer than 10 items is treated as the last page, so
                // load-more ends without a request; for example 7 items ends it, while 10 items
                // moves pageIndex from 1 to 2 and requests page 2.
                if (microsAdapter.getData().size() > 0 && microsAdapter.getData().size() < 10) {
                    microsAdapter.loadMoreEnd();
                } else {
                    // Skipped while a request is still running, so one scroll to the end cannot
                    // raise pageIndex twice.
                    if (presenter != null && !presenter.isRequesting()) {
                        pageIndex++;
                        presenter.loadCourseList(courseType,
                                null, getMusicId(), pageIndex);
                    }
                }
            }
        }, microsRecyclerView);
        // Serves as the adapter's empty view, switching between its loading, empty and error
        // states; its refresh action reloads page 1.
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                //点击刷新
                loadCourses();
            }
        });
        microsAdapter.setEmptyView(dataChangeView);
        microsRecyclerView.setAdapter(microsAdapter);

        teacherTab = findViewById(R.id.btn_type_laoshi);
        famousTab = findViewById(R.id.btn_type_mingshi);
        teacherTab.setText("老师课");
        famousTab.setText("名师课");
        // The teacher tab starts selected, which matches the initial courseType "0".
        teacherTab.setSelected(true);
        //初始化点击
        final View listenBook = findViewById(R.id.btn_music);
        // The music button's tag is the only store of the current style id; getMusicId reads it
        // for every request, and it starts as DataFactory's default menu id.
        listenBook.setTag(DataFactory.getInstance().getDefaultMenuId());
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_type_laoshi:
                        //老师课
                        courseType = "0";
                        famousTab.setSelected(false);
                        teacherTab.setSelected(true);
                        // Each tab click swaps the selected state so only one tab is highlighted,
                        // sets courseType and reloads from page 1.
                        loadCourses();
                        break;
                    case R.id.btn_type_mingshi:
                        //名师课
                        courseType = "1";
                        teacherTab.setSelected(false);
                        famousTab.setSelected(true);
                        loadCourses();
                        break;
                    case R.id.btn_music:
                        View musicBtn = findViewById(R.id.btn_music);
                        // Passes the current style id so the popup can mark the chosen entry; the
                        // popup drops down below the app bar layout.
                        String menuType = (String) musicBtn.getTag();
                        showMusicPopup(findViewById(R.id.app_bar_layout), menuType);
                        break;
                    default:
                        break;
                }
            }
        };
        teacherTab.setOnClickListener(btnClickListener);
        famousTab.setOnClickListener(btnClickListener);
        listenBook.setOnClickListener(btnClickListener);
    }

    /**
     * Returns the style id held in the music button's tag and logs it; the value becomes the third
     * argument of loadCourseList.
     */
    private String getMusicId() {
        View musicBtn = findViewById(R.id.btn_music);
        String menuType = (String) musicBtn.getTag();
        LogUtil.d("BaseFragment", "getMusicId-->msuicId:" + menuType);
        return menuType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_micros;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after initViews has built the views, and the first page
        // is requested immediately.
        presenter = new CourseListPresenter();
        presenter.setView(this);
        loadCourses();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (microsAdapter != null) {
            // Forwards the fragment's resume, pause and destroy to the adapter, guarded in case
            // the views were never built.
            microsAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (microsAdapter != null) {
            microsAdapter.onPause();
        }
    }

    @Override
    public void onLazyLoad() {
        // A lazy load also restarts the list from page 1.
        loadCourses();
    }

    /**
     * 显示选择音乐类型
     */
    private void showMusicPopup(View parent, final String menuId) {
        // An empty or null id counts as "0", and only then is the "default" entry drawn in the
        // highlight color instead of black.
        String defaultMenuId = menuId;
        if (TextUtils.isEmpty(defaultMenuId)) {
            defaultMenuId = "0";
        }
        View menuView = View.inflate(getActivity(), R.layout.popup_course_make_music, null);
        TextView defaultMenu = menuView.findViewById(R.id.btn_default);
        defaultMenu.setTextColor(defaultMenuId.equals("0") ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        defaultMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                // The popup is dismissed first, then DataFactory's default id is stored and the
                // list reloads.
                changeMusic(DataFactory.getInstance().getDefaultMenuId());
            }
        });

        RecyclerView musicView = menuView.findViewById(R.id.view_recycler_view);
        musicView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        IndexCourseMakesMenuAdapter adapter = new IndexCourseMakesMenuAdapter(null, defaultMenuId);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                // Menu rows carry their CourseMakeMenus as a tag, and its type becomes the new
                // style id; rows without a tag only dismiss the popup.
                if (view.getTag() != null) {
                    CourseMakeMenus item = (CourseMakeMenus) view.getTag();
                    changeMusic(item.getType());
                }
            }
        });
        musicView.setAdapter(adapter);
        // The entries come from DataFactory.getCourseMakeMenus(0), and the adapter was given
        // defaultMenuId so it can mark the current entry.
        adapter.setNewData(DataFactory.getInstance().getCourseMakeMenus(0));

        musicPopup = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background and a focusable popup let touches outside the popup and the
        // Back key dismiss it.
        musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        musicPopup.setFocusable(true);
        musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by an entry, outside touch or Back, clears the button
                // highlight, sets musicPopup to null and restores full window alpha.
                updateMusicHighlight((TextView) findViewById(R.id.tv_music),
                        (ImageView) findViewById(R.id.ic_music), false);
                musicPopup = null;
                setBackgroundAlpha(1.0f);
            }
        });
        // While the popup is open, the music button is highlighted, its arrow is turned and the
        // background is dimmed to 0.7 alpha.
        updateMusicHighlight((TextView) findViewById(R.id.tv_music),
                (ImageView) findViewById(R.id.ic_music), true);
        musicPopup.showAsDropDown(parent, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * 修改音乐按钮高亮状态
     */
    private void updateMusicHighlight(TextView tvMusic, ImageView icMusic, boolean hightLight) {
        // true gives text and icon the highlight color and turns the icon 180 degrees; false
        // restores black text, a gray icon and 0 degrees.
        tvMusic.setTextColor(hightLight ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        icMusic.setColorFilter(hightLight ? Color.parseColor("#47BBB0") : Color.parseColor("#606060"));
        icMusic.setRotation(hightLight ? 180 : 0);
    }

    /**
     * 改变音乐风格
     */
    private void changeMusic(String id) {
        // The id is stored on the tag before loadCourses, because loadCourses reads the style id
        // back from that tag.
        findViewById(R.id.btn_music).setTag(id);
        //加载课程列表
        loadCourses();
    }

    /**
     * 加载课程列表
     */
    private void loadCourses() {
        if (presenter != null) {
            // The page is reset and the list emptied before the request, so showCourses replaces
            // rather than appends, and showLoadingView sees zero items and shows the loading
            // state.
            pageIndex = 1;
            microsAdapter.setNewData(null);
            presenter.loadCourseList(courseType, null, getMusicId(), pageIndex);
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String error) {
        // Any failure first stops a running pull-to-refresh spinner.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The code must not be null. "-2" means no data: load-more ends, and on page 1 the list is
        // cleared and the empty view shows the message.
        if (code.equals("-2")) {
            //没有更多了
            if (microsAdapter != null) {
                if (1 == pageIndex) {
                    microsAdapter.setNewData(null);
                }
                microsAdapter.loadMoreEnd();
            }
            if (1 == pageIndex && dataChangeView != null) {
                dataChangeView.showEmptyView(error);
            }
        } else {
            // A failed later page steps pageIndex back, e.g. a failure on page 3 returns it to 2
            // so the next load-more asks for 3 again; page 1 stays at 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (microsAdapter != null) {
                // For every failure other than "-2", load-more is marked failed, the empty view
                // shows the error and a toast repeats the message.
                microsAdapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(error);
            }
            ToastUtils.showToast(error);
        }
    }

    @Override
    public void showLoadingView(int i) {
        // With an empty list the empty view shows its loading state; otherwise, when i is 1 and
        // the spinner is not already running, the spinner is started.
        if (microsAdapter != null && microsAdapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        } else if (1 == i && swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showCourses(List<CourseDataItem> items) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (microsAdapter != null) {
            // Page 1 replaces the list and later pages append, e.g. with pageIndex 2 the new items
            // follow those of page 1.
            microsAdapter.loadMoreComplete();
            if (1 == pageIndex) {
                microsAdapter.setNewData(items);
            } else {
                microsAdapter.addData(items);
            }
        }
    }

    @Override
    public void showMakes(List<MakesDataItem> items) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (microsAdapter != null) {
            // On destroy the adapter is released and the empty view reset, each only if it was
            // created.
            microsAdapter.onDestroy();
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
    }
}
