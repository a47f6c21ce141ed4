/*
 * Shows micro-course covers as fixed square tiles. The constructor computes one tile size from the
 * screen width, and each bind sets the tile's width and height to it, shows or hides the private
 * marker and loads the cover image. The row's tag holds its CourseDataItem for click handlers.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Describe: 微课视频适配器
 */

public class MiniCourseMicrosAdapter extends BaseQuickAdapter<CourseDataItem, BaseViewHolder> {
    private final int itemSize;

    public MiniCourseMicrosAdapter(Context context, List<CourseDataItem> data) {
        super(R.layout.item_mini_course_micro_item, data);
        // Fits four tiles per row after 49dp of spacing; if 49dp is 147px, a 1080px screen gives
        // (1080 - 147) / 4 = 233px.
        itemSize = (ScreenUtils.getInstance().getScreenWidth()-ScreenUtils.getInstance().dpToPx(49f))/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDataItem item) {
        bindMicroItem(helper,item);
    }

    protected void bindMicroItem(BaseViewHolder holder, final CourseDataItem item){
        if(item!=null){
            RelativeLayout rootView = holder.getView(R.id.item_root_view);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            lp.width = itemSize ;
            lp.height = itemSize;
            rootView.setLayoutParams(lp);
            // Only an is_private value of exactly "0" hides the marker; null or any other value
            // shows it, and INVISIBLE keeps its space in the layout.
            holder.getView(R.id.is_private).setVisibility("0".equals(item.getIs_private())?View.INVISIBLE:View.VISIBLE);
            ImageView item_icon = holder.getView(R.id.item_icon);
            ImageLoader2.getInstance().load(item_icon,(Object) item.getCover());
            holder.itemView.setTag(item);
        }
    }
}
