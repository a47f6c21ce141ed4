/*
 * Feeds a mixed list of MakesDataItem rows: type 1 is a room card drawn by IndexRoomItemLayout,
 * type 2 is an auto-playing image banner and type 0 maps to a placeholder layout. convert
 * dispatches on the item type to the matching bind method. The most recently bound Banner is kept
 * in a field, so the host screen controls its auto-play by calling onPause, onResume and onDestroy
 * from its own lifecycle.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.view.IndexRoomItemLayout;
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
 * Describe: 课程制作适配器
 */

public class IndexCourseMakesAdapter extends BaseMultiItemQuickAdapter<MakesDataItem, BaseViewHolder> {
    private final int itemWidth;

    /**
     * Last banner view bound; it is replaced each time a banner row binds and is read by the
     * lifecycle methods and the click listener.
     */
    private Banner bannerView;
    private String layoutType = "1";

    public IndexCourseMakesAdapter(Context context, List<MakesDataItem> data) {
        super(data);

        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_live_private_room_item);
        addItemType(2, R.layout.item_live_public_banner_item);

        itemWidth = ScreenUtils.getInstance().getScreenWidth();
    }

    @Override
    protected void convert(BaseViewHolder helper, MakesDataItem item) {
        bindMakesItem(helper,item);
    }

    protected void bindMakesItem(BaseViewHolder holder, final MakesDataItem item){
        switch (item.getItemType()){
            case 1:
                bindRoomItem(holder,item);
                break;
            case 2:
                bindBannerItem(holder,item);
                break;
        }
    }

    private void bindRoomItem(BaseViewHolder holder, final MakesDataItem item){
        if(item!=null){
            IndexRoomItemLayout rootView = holder.getView(R.id.coord_root_view);
            holder.itemView.setTag(item);
            // Card height is the screen width less 80dp; if 80dp converts to 240px, a 1080px-wide
            // screen gives 840px.
            rootView.getLayoutParams().height = itemWidth-ScreenUtils.getInstance().dpToPx(80f);
            rootView.setData(item,layoutType);
        }
    }

    private void bindBannerItem(BaseViewHolder holder, final MakesDataItem item){
        if(item!=null){
            // Stops the previously bound banner before the field moves to the new one, so the old
            // view is not left auto-playing.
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
            lp.width = itemWidth;
            try {
                // Keeps the item's aspect ratio at full screen width, e.g. 1080 * 400 / 1080 =
                // 400px for a 1080x400 banner. A width of 0 throws ArithmeticException from
                // integer division, which is caught along with any other RuntimeException from
                // parsing and replaced by a 140dp height.
                lp.height =  itemWidth * FileNameUtils.getInstance().parseInt(item.getHeight()) /  FileNameUtils.getInstance().parseInt(item.getWidth());
            } catch (RuntimeException e) {
                e.printStackTrace();
                lp.height = ScreenUtils.getInstance().dpToPx(140f);
            }finally {
                lp.setMargins(0,0,0,ScreenUtils.getInstance().dpToPx(3f));
                bannerView.setLayoutParams(lp);
                if(item.getBanners()!=null){
                    // The banner list is kept in the tag for the click listener, while only the
                    // image fields go to the Banner.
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
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Restarts auto-play of the last bound banner; it does nothing until a banner row has been
     * bound.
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

    public void onDestroy() {
        onPause();
    }

}
