/*
 * Shows an ad cover taken from the first banner of a MediaInfo and routes taps. The back control
 * goes to the listener registered with setOnAdClickListener, while taps on the ad area or its open
 * button send the banner's url to LiveController.dispatchUri. The banner field links bindData to
 * openAdUrl, so taps on the ad before a successful bind do nothing.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.comlib.utils.ScreenUtils;

public class MediaCustomADLayout extends FrameLayout {

    private static final String TAG = "MediaCustomADLayout";
    private AdClickListener adClickListener;
    private BannerInfo banner;

    public MediaCustomADLayout(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint("WrongViewCast")
    public MediaCustomADLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_media_custom_ad_layout, this);
        // One listener serves the layout itself and three child views, dispatching on view id; ids
        // it does not list fall to the default branch and are ignored.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_ad_back:
                        if (adClickListener != null) {
                            adClickListener.onAdClick(v);
                        }
                        break;
                    case R.id.root_adview_layout:
                    case R.id.view_btn_open_vip:
                        openAdUrl();
                        break;
                    default:
                        break;
                }
            }
        };
        setOnClickListener(clickListener);
        findViewById(R.id.view_ad_back).setOnClickListener(clickListener);
        findViewById(R.id.root_adview_layout).setOnClickListener(clickListener);
        findViewById(R.id.view_btn_open_vip).setOnClickListener(clickListener);
        // A spacer view is given the status bar's height in pixels; the change is applied to its
        // existing layout params.
        findViewById(R.id.view_statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
    }


    /**
     * With no info or an empty banner list it returns early and keeps any banner bound earlier, so
     * later taps still open that older banner's url.
     */
    public void bindData(MediaInfo info) {
        if (info == null || info.getBanners() == null || info.getBanners().size() <= 0) {
            return;
        } else {
            banner = info.getBanners().get(0);
        }
        ImageView imageView = (ImageView) findViewById(R.id.view_ad_cover);
        ImageLoader2.getInstance().load(imageView, banner.getPlayimg());
    }

    /**
     * Ignores taps until a banner with a non-empty url has been bound; the url is passed on
     * together with true and "detail_".
     */
    private void openAdUrl() {
        if (banner == null || TextUtils.isEmpty(banner.getUrl())) {
            return;
        }
        LiveController.dispatchUri(banner.getUrl(), true, "detail_");
    }


    /**
     * Only one listener is held, so a new call replaces the previous one, and null makes the back
     * control do nothing.
     */
    public void setOnAdClickListener(AdClickListener clickListener) {
        adClickListener = clickListener;
    }


    public interface AdClickListener {
        void onAdClick(View view);
    }
}
