/*
 * Panel, hidden by default, that lists instrument classes and reports which instruments the user
 * picked. On submit it gathers the ids of selected instruments across all classes into one
 * comma-separated string, hides itself and passes the string to OnSelectedListener. Class data
 * comes from setTabs or from the presenter through showClasses. loadingView shows loading and
 * error states, and its refresh action asks the presenter to load the classes again.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.adapter.CourseClassAdapter;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseClassSelectedView extends BaseCourseSelectedView {

    private static final String TAG = "CourseClassSelectedView";

    /**
     * Covers the list while classes load or after a load error; its refresh action reloads the
     * classes.
     */
    private DataChangeView loadingView;

    private OnSelectedListener selectedListener;

    private CourseClassAdapter classAdapter;

    public CourseClassSelectedView(Context context) {
        this(context, null);
    }

    public CourseClassSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseClassSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_course_selected_layout, this);

        // The panel starts hidden; callers open it with show or toggleVisibility.
        setVisibility(GONE);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // Tapping view_toor_view hides the panel without reporting any selection.
                    case R.id.view_toor_view:
                        setVisibility(GONE);
                        break;
                    case R.id.btn_submit:
                        submitSelection();
                        break;
                }
            }
        };
        findViewById(R.id.view_toor_view).setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler_view);
        // The list gets a fixed height from getSelectHeight instead of growing with its content.
        recyclerView.getLayoutParams().height = getSelectHeight();
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.VERTICAL, false));
        classAdapter = new CourseClassAdapter(null);
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recyclerView.setAdapter(classAdapter);

        loadingView = (DataChangeView) findViewById(R.id.view_loading_empty);
        loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新下载数据

                if (presenter != null){
                    presenter.loadClasses();
                }
            }
        });
    }

    /**
     * Height of three 110 dp rows plus a 78 dp strip when the screen is taller than 1920 px, and a
     * 36 dp strip otherwise, which gives 408 dp versus 366 dp.
     */
    private int getSelectHeight(){
        if (ScreenUtils.getInstance().getScreenHeight() > 1920){
            return ScreenUtils.getInstance().dpToPx(110) * 3 + ScreenUtils.getInstance().dpToPx(78);
        }else {
            return ScreenUtils.getInstance().dpToPx(110) * 3 + ScreenUtils.getInstance().dpToPx(36);
        }
    }

    /**
     * Visits classes and their instruments in adapter order. For selected ids 5 and 9 the builder
     * holds "5,9,", and cutting the trailing comma gives "5,9"; with nothing selected the result
     * is "0". The panel hides before the listener is called, and when the adapter has no data it
     * only hides.
     */
    private void submitSelection(){
        if (classAdapter != null && classAdapter.getData() != null){
            StringBuilder builder = new StringBuilder();
            List<InstrumentClass> classes = classAdapter.getData();
            for (InstrumentClass instrumentClass : classes){
                List<InstrumentInfo> instruments = instrumentClass.getInstruments();
                // A class with a null instrument list adds nothing.
                if (instruments != null){
                    for (InstrumentInfo info : instruments){
                        if (info.isSelected()){
                            builder.append(info.getId());
                            builder.append(",");
                        }
                    }
                }

            }
            if (TextUtils.isEmpty(builder.toString())){
                builder.append("0");
            }

            String newString = builder.toString();
            if (newString.endsWith(",")){
                newString = newString.substring(0, newString.length() - 1);
            }

            LogUtils.d(TAG, "选中：" + newString);
            setVisibility(GONE);
            if (selectedListener != null){
                selectedListener.onSelected(newString);
            }

        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Replaces the class list without touching loadingView, unlike showClasses.
     */
    public void setTabs(List<InstrumentClass> list){
        if (classAdapter != null){
            classAdapter.setNewData(list);
        }
    }

    /**
     * The presenter replies through showLoadingView, showClasses or showErrorView on this view,
     * because the base constructor attached it.
     */
    public void reloadClasses(){
        if (presenter != null){
            presenter.loadClasses();
        }
    }

    public void toggleVisibility(){
        if (getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    public boolean isShowing(){
        return getVisibility() == VISIBLE;
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    public void close(){
        setVisibility(GONE);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        if (loadingView != null){
            loadingView.setVisibility(VISIBLE);
            loadingView.showLoadingView("获取乐器列表中...");
        }
    }

    @Override
    public void showErrorView(String errorMsg, String otherMsg) {
        super.showErrorView(errorMsg, otherMsg);
        if (loadingView != null){
            loadingView.setVisibility(VISIBLE);
            loadingView.showErrorView(otherMsg);
        }
    }

    @Override
    public void showClasses(List<InstrumentClass> list) {
        super.showClasses(list);
        if (loadingView != null){
            // The loading view is reset and hidden before the new classes are handed to the
            // adapter.
            loadingView.reset();
            loadingView.setVisibility(GONE);
        }
        if (classAdapter != null){
            classAdapter.setNewData(list);
        }

    }

    public interface OnSelectedListener{
        void onSelected(String newString);
    }


}
