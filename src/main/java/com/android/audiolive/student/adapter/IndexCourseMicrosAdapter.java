/*
 * Shows micro courses in a grid where type 1 rows are course tiles, type 2 rows are image banners
 * and type 0 uses a placeholder layout. convert dispatches on the item type.
 * onAttachedToRecyclerView installs a span lookup when the RecyclerView uses a GridLayoutManager,
 * so tiles take one column and every other row takes two. The last bound Banner is kept in a
 * field, so the host stops and restarts its auto-play from its own onPause, onResume and
 * onDestroy.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 微课列表适配器
 */

public class IndexCourseMicrosAdapter extends BaseMultiItemQuickAdapter<CourseDataItem, BaseViewHolder> {
    private final int itemHeight;
    private final int bannerWidth;

    private Banner bannerView;

    public IndexCourseMicrosAdapter(Context context, List<CourseDataItem> data) {
        super(data);

        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_index_course_micro_item);
        addItemType(2, R.layout.item_live_public_banner_item);

        // Both sizes start from the screen width less 2dp, and the tile height is half of it; if
        // 2dp is 6px, a 1080px screen gives a 1074px banner width and a 537px tile height.
        bannerWidth = ScreenUtils.getInstance().getScreenWidth()- ScreenUtils.getInstance().dpToPx(2f);
        itemHeight = (ScreenUtils.getInstance().getScreenWidth()- ScreenUtils.getInstance().dpToPx(2f))/2;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDataItem item) {
        bindCourseItem(helper,item);
    }

    protected void bindCourseItem(BaseViewHolder holder, final CourseDataItem item){
        switch (item.getItemType()){
            case 1:
                bindMicroItem(holder,item);
                break;
            case 2:
                bindBannerItem(holder,item);
                break;
        }
    }

    private void bindMicroItem(BaseViewHolder holder, final CourseDataItem item){
        if(item!=null){
            RelativeLayout rootView = holder.getView(R.id.item_root_view);
            // Tile height is forced to itemHeight, so tiles in one row line up whatever the cover
            // image size.
            rootView.getLayoutParams().height = itemHeight;
            holder.setText(R.id.tv_item_name,item.getTitle())
                    .setText(R.id.item_look_num,FileNameUtils.getInstance().formatNumber(FileNameUtils.getInstance().parseLong(item.getBrowse_num()),true));
            ImageView item_icon = holder.getView(R.id.item_icon);
            ImageLoader2.getInstance().load(item_icon,(Object) item.getCover());
            holder.itemView.setTag(item);
        }
    }

    private void bindBannerItem(BaseViewHolder holder, final CourseDataItem item){
        // Stops the banner bound earlier before the field is replaced, so only the newest banner
        // is driven by onResume and onPause.
        if(bannerView!=null){
            bannerView.stopAutoPlay();
        }
        bannerView = holder.getView(R.id.item_banner);

        bannerView.setBannerAnimation(Transformer.Default);
        bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        bannerView.setIndicatorGravity(BannerConfig.RIGHT);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(bannerView.getTag()!=null&&bannerView.getTag() instanceof List){
                    LiveController.start(((List<BannerInfo>)bannerView.getTag()).get(position).getUrl());
                }
            }
        });

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        lp.width = bannerWidth;

        try {
            // Scales the height by the item's height/width ratio; with a 1074px banner and a
            // 750x300 image, 1074 * 300 / 750 = 429px, truncated by integer division.
            lp.height =  bannerWidth * FileNameUtils.getInstance().parseInt(item.getHeight()) /  FileNameUtils.getInstance().parseInt(item.getWidth());
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Used when parsing throws or width is 0 (integer division by zero throws
            // ArithmeticException); the fallback height here is 6dp.
            lp.height = ScreenUtils.getInstance().dpToPx(6f);
        }finally {
            // Layout params and the banner list are applied in finally, so they run after either
            // the computed height or the fallback.
            bannerView.setLayoutParams(lp);
            if(item.getBanners()!=null){
                bannerView.setTag(item.getBanners());
                List<Object> imgs = new ArrayList<>();
                for (BannerInfo banner :item.getBanners()) {
                    imgs.add(banner.getImg());
                }
                bannerView.update(imgs);
            }else{
                bannerView.setTag(null);
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With any other layout manager no lookup is set and the manager's default span handling
        // applies.
        if (manager != null && manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // course items take one column, everything else the full row
                    switch (getItemViewType(position)) {
                        case 1:
                            return 1;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    /**
     * Resumes auto-play only for the banner most recently bound; it does nothing until one has
     * been bound.
     */
    public void onResume() {
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    public void onPause() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Only stops auto-play; the banner field keeps its reference.
     */
    public void onDestroy() {
        onPause();
    }

}
