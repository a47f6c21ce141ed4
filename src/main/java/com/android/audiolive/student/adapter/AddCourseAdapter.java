/*
 * Renders course sheets as tiles for picking, with a selection badge and a zoom button that appear
 * only in select mode. Each bind sizes the tile, reflects the course's own selected flag, numbers
 * selected courses through an optional CourseIndexLookup and loads the sheet image. Zoom taps are
 * reported through the adapter's child click listener, with the paper as the view tag.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.CourseIndexLookup;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddCourseAdapter extends BaseQuickAdapter<MusicCourseInfo, BaseViewHolder> {
    /**
     * Fits three tiles per row after subtracting 26dp of spacing, computed once when the adapter
     * is built. For example, on a 1080 px screen where 26dp is 78 px, each tile is (1080 - 78) / 3
     * = 334 px.
     */
    private final int itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(26.0F)) / 3;
    private boolean selectMode;
    private final CourseIndexLookup indexLookup;
    private boolean zoomVisible;

    @Override
    protected void convert(BaseViewHolder helper, MusicCourseInfo item) {
        bindCourse(helper, item);
    }

    public AddCourseAdapter(@Nullable List<MusicCourseInfo> data) {
        this(data, null);
    }

    public AddCourseAdapter(@Nullable List<MusicCourseInfo> data, CourseIndexLookup indexLookup) {
        super(R.layout.item_add_music_score_item, data);
        this.indexLookup = indexLookup;
    }

    protected void bindCourse(BaseViewHolder holder, MusicCourseInfo course) {
        if (course != null) {
            // Tags the whole row with its course so click handlers can read it back from the view.
            holder.itemView.setTag(course);
            View itemRootView = holder.getView(R.id.item_root_view);
            View itemRootBgView = holder.getView(R.id.item_root_bg_view);
            itemRootView.getLayoutParams().height = itemHeight;
            itemRootBgView.setSelected(course.isSelected());
            TextView btnSelectedState = (TextView) holder.getView(R.id.btn_selected_state);
            btnSelectedState.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
            btnSelectedState.setSelected(course.isSelected());
            if (indexLookup != null) {
                // The badge shows the 1-based position from the lookup, so an index of 2 displays
                // "3". Unselected courses show an empty badge.
                btnSelectedState.setText(course.isSelected() ? ("" + (indexLookup.getIndexByID(course.getId()) + 1)) : "");
            } else {
                // Without a lookup, every selected course shows "0".
                btnSelectedState.setText(course.isSelected() ? "0" : "");
            }
            View btnZoom = holder.getView(R.id.btn_zoom);
            btnZoom.setVisibility(zoomVisible ? View.VISIBLE : View.INVISIBLE);
            btnZoom.setTag(course.getPaper());
            holder.addOnClickListener(R.id.btn_zoom);
            ImageView ivIcon = (ImageView) holder.getView(R.id.item_iv_icon);
            ImageLoader2.getInstance().loadImage(ivIcon, (Object) course.getPaper(), 300, 300);

        }
    }

    /**
     * Turns the badge and the zoom button on or off together. Rows already on screen change only
     * after the adapter is notified.
     */
    public void setSelected(boolean select) {
        this.selectMode = select;
        this.zoomVisible = select;
    }
}
