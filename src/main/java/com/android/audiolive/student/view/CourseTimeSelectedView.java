/*
 * Panel, hidden by default, for picking one day and one time slot from two grids. Each grid lets
 * the user select a single item, and the two "noimal" buttons clear every selection in their grid.
 * On submit it joins the getTime values of the selected items into one string per grid, using "0"
 * for days and "0,24" for times when nothing is picked. It then hides and calls
 * OnTimeSelectedListener with the time string first. Days come only from setTodayList, and times
 * come from setTimeTabs or from the presenter's showTimes.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.molde.SpaceItemDecoration;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.adapter.CourseClassSelectedAdapter;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseTimeSelectedView extends BaseCourseSelectedView {

    private static final String TAG = "CourseTimeSelectedView";

    /**
     * Backs the four-column day grid; its selection flags are read by submitSelection.
     */
    private CourseClassSelectedAdapter dayAdapter;

    /**
     * Backs the three-column time grid; its selection flags are read by submitSelection.
     */
    private CourseClassSelectedAdapter timeAdapter;

    private OnTimeSelectedListener selectedListener;

    public CourseTimeSelectedView(Context context) {
        this(context, null);
    }

    public CourseTimeSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseTimeSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_course_time_selected_layout, this);
        // The panel starts hidden; callers open it with show or toggleVisibility.
        setVisibility(GONE);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.view_toor_view:
                        setVisibility(GONE);
                        break;
                    case R.id.btn_submit:
                        submitSelection();
                        break;
                    // Clearing every day item leaves none selected, so submitSelection falls back
                    // to "0" for the day.
                    case R.id.item_noimal_day:
                        if (dayAdapter != null){
                            List<InstrumentInfo> list = dayAdapter.getData();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setSelected(false);
                            }

                            dayAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Clearing every time item leaves none selected, so submitSelection falls back
                    // to "0,24" for the time.
                    case R.id.item_noimal_time:
                        if (timeAdapter != null){
                            List<InstrumentInfo> list = timeAdapter.getData();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setSelected(false);
                            }

                            timeAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.view_toor_view).setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        findViewById(R.id.item_noimal_day).setOnClickListener(onClickListener);
        findViewById(R.id.item_noimal_time).setOnClickListener(onClickListener);

        RecyclerView rvDAY = (RecyclerView) findViewById(R.id.item_recycler_day);
        // Days are laid out four per row. The time grid below uses three per row with 8 dp
        // spacing.
        rvDAY.setLayoutManager(new IndexGridLayoutManager(getContext(), 4,
                IndexGridLayoutManager.VERTICAL, false));
        dayAdapter = new CourseClassSelectedAdapter(null);
        // Single choice: the tapped item is selected and every other item is cleared, so tapping
        // the selected item again keeps it selected. Tapping index 2 of 7 leaves only item 2
        // selected.
        dayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<InstrumentInfo> lists = adapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    InstrumentInfo info = lists.get(i);
                    if (position == i){
                        info.setSelected(true);
                    }else{
                        info.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        rvDAY.setAdapter(dayAdapter);


        RecyclerView rvTime = (RecyclerView) findViewById(R.id.item_recycler_time);
        rvTime.setLayoutManager(new IndexGridLayoutManager(getContext(), 3,
                IndexGridLayoutManager.VERTICAL, false));
        rvTime.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(8)));
        timeAdapter = new CourseClassSelectedAdapter(null);
        // Same single-choice rule as the day grid, applied to the time items.
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<InstrumentInfo> lists = adapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    InstrumentInfo info = lists.get(i);
                    if (position == i){
                        info.setSelected(true);
                    }else{
                        info.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        rvTime.setAdapter(timeAdapter);
    }

    /**
     * Both strings are built the same way, with the trailing comma cut. If the selected day item
     * has time "3" and the selected time item has "10", the listener gets ("10", "3"), time first.
     * With nothing selected it gets ("0,24", "0"). The panel hides before the listener runs, and
     * it only hides when either adapter is null.
     */
    private void submitSelection(){
        if (dayAdapter != null && timeAdapter != null){
            StringBuilder builder = new StringBuilder();
            List<InstrumentInfo> infos = dayAdapter.getData();
            for (InstrumentInfo info : infos){
                if (info.isSelected()){
                    builder.append(info.getTime());
                    builder.append(",");
                }
            }
            if (TextUtils.isEmpty(builder.toString())){
                builder.append("0");
            }

            String newDayString = builder.toString();
            if (newDayString.endsWith(",")){
                newDayString = newDayString.substring(0, newDayString.length() - 1);
            }

            // A new builder is needed because the day result has already been taken from the old
            // one.
            builder = new StringBuilder();
            infos = timeAdapter.getData();
            for (InstrumentInfo info : infos){
                if (info.isSelected()){
                    builder.append(info.getTime());
                    builder.append(",");
                }
            }
            if (TextUtils.isEmpty(builder.toString())){
                builder.append("0,24");
            }

            String newTimeString = builder.toString();
            if (newTimeString.endsWith(",")){
                newTimeString = newTimeString.substring(0, newTimeString.length() - 1);
            }

            LogUtils.d(TAG, "选中：" + "newDayString:" + newDayString
                    + ",newTimeString:" + newTimeString);
            setVisibility(GONE);
            if (selectedListener != null){
                selectedListener.onTimeSelected(newTimeString, newDayString);
            }

        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Only this method fills the day grid; the presenter's showTimes fills only the time grid.
     */
    public void setTodayList(List<InstrumentInfo> list){
        if (dayAdapter != null){
            dayAdapter.setNewData(list);
        }
    }

    public void setTimeTabs(List<InstrumentInfo> list){
        if (timeAdapter != null){
            timeAdapter.setNewData(list);
        }
    }

    /**
     * The presenter delivers the result through showTimes on this view, because the base
     * constructor attached it.
     */
    public void reloadTimes(){
        if (presenter != null){
            presenter.loadTimes();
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

    public void setSelectedListener(OnTimeSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void showErrorView(String errorMsg, String otherMsg) {
        super.showErrorView(errorMsg, otherMsg);

    }

    @Override
    public void showTimes(List<InstrumentInfo> list) {
        // Replaces the time grid's items and leaves the day grid and its selection unchanged.
        super.showTimes(list);
        if (timeAdapter != null){
            timeAdapter.setNewData(list);
        }

    }

    public interface OnTimeSelectedListener{
        void onTimeSelected(String newTimeString, String newDayString);
    }


}
