/*
 * Lets the user search for teachers by keyword and shows the matches in a two-column grid. A
 * keyword can come from the text box (search button or Enter), from a saved history tag, or from a
 * hot-teacher tag that onCreate asks the presenter for. Every search goes through searchKeyword,
 * which saves the keyword with SearchHistoryManager, redraws the history tags and asks the
 * presenter for page 1. The presenter answers through showLoadingView, showTeachers or
 * showErrorView. showTeachers swaps the tag area for the result grid, and back swaps it back
 * before closing the screen. Tapping a result hands the rows to MediaDataManager and opens the
 * video screen.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.manager.MediaDataManager;
import com.android.audiolive.student.contract.TeacherSearchContract;
import com.android.audiolive.student.adapter.IndexCourseMakesAdapter;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.presenter.TeacherSearchPresenter;
import com.android.comlib.bean.SearchHistroy;
import com.android.comlib.data.history.SearchHistoryManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class TeacherSearchActivity extends BaseActivity<TeacherSearchPresenter> implements TeacherSearchContract.View2 {
    private EditText searchInput;
    private RecyclerView mRecyclerView;//搜索出来的结果
    private IndexCourseMakesAdapter searchAdapter;
    private DataChangeView emptyView;
    private View clearButton;
    /**
     * Counts loadSearchHistory runs that found saved entries and drops to 0 when none are found,
     * so it is only read as "there is history to clear".
     */
    private int historyCount;
    private View tagsRoot;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TeacherSearchPresenter();
        mPresenter.attachView(this);
        setContentView(R.layout.activity_teacher_search);
        StatusBarUtils.getInstance().setStatusBarMode(true, this);


        // The reply comes back through showHotTeachers, which fills the hot tag area.
        mPresenter.getHotTeachers();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {

        //设置状态栏的高度
        View viewStatusBar = findViewById(R.id.view_status_bar);
        // The status bar spacer gets the height of the status bar, so the content below it starts
        // under the bar.
        ViewGroup.LayoutParams layoutParams = viewStatusBar.getLayoutParams();
        layoutParams.height = ScreenUtils.getInstance().getStatusBarHeight(this);

        // One listener serves the cancel, clear, search and remove buttons and picks the action by
        // view ID.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        finish();
                        break;
                    case R.id.btn_clean:
                        searchInput.setText("");
                        break;
                    case R.id.btn_search:
                        // Passing false is what makes the keyword get saved to history; see
                        // searchKeyword.
                        search(false);
                        break;
                    case R.id.btn_remove:
                        //如果没有搜索记录,就提示
                        if (historyCount > 0) {
                            //隐藏键盘
                            FileNameUtils.getInstance().hideSoftInput(TeacherSearchActivity.this, searchInput);
                            //展示提示框
                            ConfirmDialog.build(TeacherSearchActivity.this).setTitleText("删除提示").setContentText("清空搜索记录后无法恢复，是否继续？").setSubmitText("删除").setCancelText("取消").setConfirmListener(
                                    new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The history is redrawn only when clearing reports
                                            // success. loadSearchHistory then finds no entries,
                                            // hides the history block and sets historyCount back
                                            // to 0.
                                            boolean fet = SearchHistoryManager.getInstance().clearSearchHistory();
                                            if (fet) {
                                                loadSearchHistory();
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showToast("暂无搜索记录可清除");
                        }
                        break;
                }
            }
        };

        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_search).setOnClickListener(clickListener);
        findViewById(R.id.btn_remove).setOnClickListener(clickListener);
        clearButton = findViewById(R.id.btn_clean);
        clearButton.setOnClickListener(clickListener);

        searchInput = (EditText) findViewById(R.id.et_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds text. INVISIBLE rather than GONE
                // keeps its space in the layout.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter searches, so one press (down plus up) sends one
                // search. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(false);
                }
                return false;
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        tagsRoot = findViewById(R.id.music_tags_root);
        mRecyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        searchAdapter = new IndexCourseMakesAdapter(getContext(), null);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMediaDetail(searchAdapter.getData(), position);
            }
        });

        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (searchAdapter != null) {
                    // Every search asks only for page 1, so load more is ended as soon as it is
                    // asked for.
                    searchAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);


        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Tapping the empty or error view repeats the search with the text currently in
                // the box, unless a request is running.
                if (mPresenter != null && !mPresenter.isRequesting()) {
                    search(false);
                }
            }
        });
        searchAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(searchAdapter);

    }


    @Override
    public void initData() {
        loadSearchHistory();
    }

    protected void openMediaDetail(List<MakesDataItem> mDatas, int position) {
        // The rows are copied into a new list, so MediaDataManager gets a list separate from the
        // one getData() returned. A null or empty source leaves the copy empty, and then nothing
        // is opened.
        List<MakesDataItem> list = new ArrayList<>();

        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                list.add(mDatas.get(i));
            }
        }

        LogUtils.d(BaseActivity.class.getSimpleName(), "startMediaDetailsActivity-->POSITION:" + position);
        if (list != null && list.size() > 0) {

            // The list and the tapped position are stored in MediaDataManager before the video
            // activity starts. The position is also put in the intent, formatted by FileNameUtils,
            // together with course_type "2".
            MediaDataManager.getInstance().setMediaList(list, position);
            Intent intent = new Intent(getContext(), VerticalAnchorVideoAvtivity.class);
            intent.putExtra("course_type", "2");
            intent.putExtra("position", FileNameUtils.getInstance().formatPosition(position));
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the history tag area from SearchHistoryManager. With entries it shows the block,
     * bumps historyCount and creates one tag per entry. With none it resets historyCount, hides
     * the block and removes the old tags.
     */
    private void loadSearchHistory() {
        List<SearchHistroy> list = SearchHistoryManager.getInstance().getSearchHistory();

        FlexboxLayout histroyLayer = (FlexboxLayout) findViewById(R.id.cache_histroy);
        if (list != null && list.size() > 0) {
            findViewById(R.id.layout_histroy).setVisibility(View.VISIBLE);
            historyCount++;
            // Old tags are removed first, because this runs again after each saved search and
            // would otherwise add duplicates.
            histroyLayer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                String searckKey = list.get(i).getSearch_key();
                //布置文本
                TextView textView = new TextView(this);
                //设置大小
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getInstance().dpToPx(13.0F));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText(searckKey);
                textView.setGravity(Gravity.CENTER);//设置居中


                // Each tag sits in its own FrameLayout so the 6dp margins on the TextView space
                // the tags apart inside the flex layout.
                FrameLayout frameLayout = new FrameLayout(histroyLayer.getContext());
                int padding = ScreenUtils.getInstance().dpToPx(6.0F);
                //间距
                FrameLayout.LayoutParams lltp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lltp.setMargins(padding, padding, padding, padding);
                textView.setLayoutParams(lltp);
                frameLayout.addView(textView, lltp);

                //设置背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_teacher_search_tag));
                }

                // The keyword is stored as the view tag so the click code reads the text of the
                // tapped tag itself.
                textView.setTag(searckKey);

                //添加点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchInput != null) {
                            String search_key = (String) v.getTag();
                            searchInput.setText(search_key);
                            searchInput.setSelection(search_key.length());
                            // Searching from a history tag saves the keyword again and redraws
                            // this same history area.
                            searchKeyword(search_key, false);
                        }
                    }
                });
                histroyLayer.addView(frameLayout);
            }
        } else {
            historyCount = 0;

            findViewById(R.id.layout_histroy).setVisibility(View.GONE);
            histroyLayer.removeAllViews();
        }

    }

    /**
     * Fills the hot-teacher area the same way loadSearchHistory fills the history area. A null or
     * empty list clears and hides it. A tap on a hot tag fills the box and searches, which also
     * adds the name to the history.
     */
    public void setHostTeachers(List<String> list) {
        FlexboxLayout hostLayer = (FlexboxLayout) findViewById(R.id.cache_host);
        if (list != null && list.size() > 0) {
            findViewById(R.id.view_hot).setVisibility(View.VISIBLE);
            hostLayer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                String searckKey = list.get(i);
                //布置文本
                TextView textView = new TextView(this);
                //设置大小
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getInstance().dpToPx(13.0F));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText(searckKey);
                textView.setGravity(Gravity.CENTER);//设置居中


                FrameLayout frameLayout = new FrameLayout(hostLayer.getContext());
                int padding = ScreenUtils.getInstance().dpToPx(6.0F);
                //间距
                FrameLayout.LayoutParams lltp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lltp.setMargins(padding, padding, padding, padding);
                textView.setLayoutParams(lltp);
                frameLayout.addView(textView, lltp);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_teacher_search_tag));
                }

                textView.setTag(searckKey);
                //添加点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchInput != null) {
                            String search_key = (String) v.getTag();
                            searchInput.setText(search_key);
                            searchInput.setSelection(search_key.length());
                            searchKeyword(search_key, false);
                        }
                    }
                });
                hostLayer.addView(frameLayout);
            }

        } else {
            hostLayer.removeAllViews();
            findViewById(R.id.view_hot).setVisibility(View.GONE);
        }
    }

    private void search(boolean isSaveHistory) {
        // Surrounding spaces are trimmed, so input of only spaces becomes empty and no search is
        // sent.
        String key = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            searchKeyword(key, isSaveHistory);
        }
    }

    /**
     * Does nothing at all while the presenter is requesting, and that includes saving history.
     * Otherwise, when isSaveHistory is false, it hides the keyboard and adds the keyword to
     * history, and it redraws the history when the add reports true. It then always requests page
     * 1. A true flag skips the history step, but every call shown passes false.
     */
    private void searchKeyword(String key, boolean isSaveHistory) {
        if (mPresenter != null && !mPresenter.isRequesting()) {
            if (!isSaveHistory) {
                FileNameUtils.getInstance().hideSoftInput(this, searchInput);
                boolean cht = SearchHistoryManager.getInstance().addSearchHistory(key);
                if (cht) {
                    loadSearchHistory();
                }
            }
            mPresenter.searchTeachers(key, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back event (repeat count 0) is routed to onBackPressed. Repeated events
        // from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // While the results are not GONE (INVISIBLE counts as showing), back clears them and
        // brings the tag area back instead of closing. A second back then closes the screen.
        if (mRecyclerView != null && mRecyclerView.getVisibility() != View.GONE) {
            if (searchAdapter != null) {
                searchAdapter.setNewData(null);
            }
            mRecyclerView.setVisibility(View.GONE);
            tagsRoot.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (searchInput != null) {
            // The keyboard is hidden whenever the screen leaves the foreground.
            FileNameUtils.getInstance().hideSoftInput(this, searchInput);
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        if (!isFinishing()) {
            // The dialog opened by showLoadingView is closed and the message is toasted before the
            // list is touched.
            closeProgressDialog();
            ToastUtils.showToast(msg);
            if (searchAdapter != null) {
                if ("-2".equals(code)) {
                    // No match: the previous results give way to the empty view.
                    showTeachers(null);
                    // showTeachers(null) also hides the tag area and shows the grid, so the empty
                    // message appears where the results would be. Load more is ended because there
                    // is nothing to page.
                    searchAdapter.loadMoreEnd();
                    if (emptyView != null) {
                        emptyView.showEmptyView(msg);
                    }
                } else {
                    // For other codes the current rows stay and the grid's visibility is left
                    // unchanged. A failure on the first search therefore leaves the tag area
                    // showing, with only the toast.
                    searchAdapter.loadMoreFail();
                    if (emptyView != null) {
                        emptyView.showErrorView(msg);
                    }
                }
            }
        }

    }

    @Override
    public void showErrorView(int resId, String msg) {

    }


    @Override
    public void showLoadingView(int type) {
        // Every loading type shows the same progress dialog.
        showProgressDialog("搜索中,请稍后...");
    }

    @Override
    public void showHotTeachers(List<String> data) {
        if (!isFinishing()) {
            setHostTeachers(data);
        }
    }

    @Override
    public void showTeachers(List<MakesDataItem> data) {
        // The dialog is closed first, even when the activity is finishing.
        closeProgressDialog();
        if (!isFinishing()) {
            if (emptyView != null) {
                emptyView.reset();
            }
            if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);

            }
            if (tagsRoot != null && tagsRoot.getVisibility() != View.GONE) {
                tagsRoot.setVisibility(View.GONE);
            }
            if (searchAdapter != null) {
                // loadMoreComplete and then setNewData replace all rows. A null list leaves the
                // grid empty, so the adapter shows emptyView.
                searchAdapter.loadMoreComplete();
                searchAdapter.setNewData(data);
            }
        }


    }

    /**
     * 隐藏键盘
     */
    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the focused view. With no active input method or no focused
        // view, nothing is hidden.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emptyView != null) {
            emptyView.reset();
        }
        if (searchAdapter != null) {
            searchAdapter.onDestroy();
            searchAdapter = null;

        }
        // With searchInput cleared, tag clicks that arrive late do nothing, because of their null
        // checks.
        searchInput = null;
        historyCount = 0;
    }
}
