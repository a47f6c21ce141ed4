/*
 * Binds music-score entries into a three-column grid in which each cell shows the score image, a
 * selection badge, a zoom button and a delete button. Each item's own selected flag picks the
 * badge image, while one adapter-wide mode set through setSelected decides whether the badge and
 * the zoom button show on every row.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UploadScoreAdapter extends BaseQuickAdapter<MusicCourseInfo, BaseViewHolder> {

    private final int itemHeight;
    private boolean selectMode;
    private boolean zoomEnabled;

    public UploadScoreAdapter(@Nullable List<MusicCourseInfo> data) {
        super(R.layout.item_upload_music_score_item, data);
        // Cell height is a third of the screen width minus a 26dp margin; on a 1080-pixel screen
        // where dp2px(26.0F) gives 78, the height is (1080 - 78) / 3 = 334 pixels.
        itemHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dp2px(26.0F))/3;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicCourseInfo item) {
        if (item != null) {
            helper.getView(R.id.item_root_view).getLayoutParams().height = itemHeight;
            ImageView iv = (ImageView) helper.getView(R.id.btn_selected_state);
            iv.setImageResource(item.isSelected() ? R.drawable.ic_pay_selected_true : R.drawable.ic_pay_selected_false);
            iv.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
            View view = helper.getView(R.id.btn_zoom);
            view.setVisibility(zoomEnabled ? View.VISIBLE : View.INVISIBLE);
            // The zoom button's tag is the paper value and the delete button's tag is the whole
            // item, so a child-click handler can read either one from the clicked view.
            view.setTag(item.getPaper());
            helper.getView(R.id.btn_delete).setTag(item);
            helper.addOnClickListener(R.id.btn_delete, R.id.btn_zoom);
            iv = (ImageView) helper.getView(R.id.item_iv_icon);
            ImageLoader2.getInstance().loadImage(iv,(Object) item.getPaper(),300,300);
        }
    }

    /**
     * Both flags change together. Nothing here refreshes the list, so rows show the new mode only
     * when they are bound again.
     */
    public void setSelected(boolean selected) {
        selectMode = selected;
        zoomEnabled = selected;
    }
}
