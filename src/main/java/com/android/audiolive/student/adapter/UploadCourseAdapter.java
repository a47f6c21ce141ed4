/*
 * Renders uploaded course sheets as tiles with a delete button, plus a selection badge and a zoom
 * button shown only in select mode. The bind logic follows AddCourseAdapter but uses its own
 * layout and does not tag the row itself. Delete and zoom taps are both reported through the child
 * click listener, with the course and the paper respectively as view tags.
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

public class UploadCourseAdapter extends BaseQuickAdapter<MusicCourseInfo, BaseViewHolder> {
    /**
     * Uses the same sizing as the other tiles: one third of the screen width after 26dp of
     * spacing, fixed when the adapter is created.
     */
    private final int itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(26.0F)) / 3;
    private boolean selectMode;
    private final CourseIndexLookup indexLookup;
    private boolean zoomVisible;

    @Override
    protected void convert(BaseViewHolder helper, MusicCourseInfo item) {
        bindCourse(helper, item);
    }

    public UploadCourseAdapter(@Nullable List<MusicCourseInfo> data) {
        this(data, null);
    }

    public UploadCourseAdapter(@Nullable List<MusicCourseInfo> data, CourseIndexLookup indexLookup) {
        super(R.layout.item_upload_music_course_item, data);
        this.indexLookup = indexLookup;
    }

    protected void bindCourse(BaseViewHolder holder, MusicCourseInfo course) {
        if (course != null) {
            View itemRootView = holder.getView(R.id.item_root_view);
            View itemRootBgView = holder.getView(R.id.item_root_bg_view);
            itemRootView.getLayoutParams().height = itemHeight;
            itemRootBgView.setSelected(course.isSelected());
            TextView btnSelectedState = (TextView) holder.getView(R.id.btn_selected_state);
            btnSelectedState.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
            btnSelectedState.setSelected(course.isSelected());
            if (indexLookup != null) {
                // Selected courses show their 1-based order from the lookup. With no lookup they
                // show "0", and unselected courses show nothing.
                btnSelectedState.setText(course.isSelected() ? ("" + (indexLookup.getIndexByID(course.getId()) + 1)) : "");
            } else {
                btnSelectedState.setText(course.isSelected() ? "0" : "");
            }
            View btnZoom = holder.getView(R.id.btn_zoom);
            btnZoom.setVisibility(zoomVisible ? View.VISIBLE : View.INVISIBLE);
            btnZoom.setTag(course.getPaper());
            // The delete button gets the course tag even outside select mode, since its visibility
            // is not touched here.
            holder.getView(R.id.btn_delete).setTag(course);
            holder.addOnClickListener(R.id.btn_delete, R.id.btn_zoom);
            ImageView ivIcon = (ImageView) holder.getView(R.id.item_iv_icon);
            ImageLoader2.getInstance().loadImage(ivIcon, (Object) course.getPaper(), 300, 300);

        }
    }

    /**
     * One flag switches both badge and zoom visibility. Call notifyDataSetChanged afterwards so
     * visible rows update.
     */
    public void setSelected(boolean select) {
        this.selectMode = select;
        this.zoomVisible = select;
    }
}
