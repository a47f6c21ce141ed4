/*
 * Shows a course's sheet-music pages as a swipeable, pinch-zoomable image pager. onCreate reads
 * the course id from the intent and, when it is present, builds the views, then asks
 * CourseMusicPresenter to load the course. The presenter answers through the MusicCourseView
 * callbacks, where showCourseMusic fills paperUrls with each item's paper URL and refreshes the
 * adapter. paperUrls is shared state: the adapter sizes itself from it and loads the image for
 * whichever page becomes primary, and the page listener and index label read its size.
 */
package com.android.audiolive.teacher.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicCourseContract;
import com.android.audiolive.student.presenter.CourseMusicPresenter;
import com.android.audiolive.view.ImagePreviewPager;
import com.android.audiolive.view.PinchImageViewPager;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.RoundOutlineProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ViewCourseMusicActivity extends TopBaseActivity implements MusicCourseContract.MusicCourseView {
    private String courseId;
    private CourseMusicPresenter presenter;
    private PinchImageViewPager pager;
    private ImagePagerAdapter adapter;
    private List<String> paperUrls = new ArrayList<>();
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_course);

        // A missing or empty "course_id" extra closes the screen with a toast before any views are
        // wired or a presenter is created, so onDestroy later finds presenter, pager and adapter
        // still null.
        courseId = getIntent().getStringExtra("course_id");

        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID为空");
            finish();
        } else {
            prepareContentView();

            // initViews runs before the presenter is attached, so the pager, adapter and index
            // label exist by the time results arrive.
            initViews();
            presenter = new CourseMusicPresenter();
            presenter.attachView(this);
            presenter.loadCourseMusic(courseId);
        }
    }

    /**
     * Wires the close and page-step buttons, sets up the pager with its adapter and page listener,
     * and sizes the image area.
     */
    private void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_close:
                        ViewCourseMusicActivity.this.finish();
                        break;
                    case R.id.btn_last:
                        // Stepping back stops at the first page, position 0.
                        if (pager.getCurrentItem() > 0) {
                            pager.setCurrentItem(pager.getCurrentItem() - 1);
                        }
                        break;
                    case R.id.btn_next:
                        if (pager.getCurrentItem() < adapter.getCount()) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(listener);
        findViewById(R.id.btn_last).setOnClickListener(listener);
        findViewById(R.id.btn_next).setOnClickListener(listener);

        indexView = (TextView) findViewById(R.id.tv_index);

        pager = (PinchImageViewPager) findViewById(R.id.view_pager);

        // Outline providers need API 21, so the outline is only set from that level up; the radius
        // is 10dp converted to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pager.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(10.0f)));
        }

        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first of three pages reads "1/3".
                indexView.setText((position + 1) + "/" + paperUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

        FrameLayout imgParent = (FrameLayout) findViewById(R.id.image_parent);
        // The cast needs image_parent to sit in a LinearLayout. The height below divides before it
        // multiplies, so a 1920px screen gives 1920/7 = 274, then 274*5 = 1370.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgParent.getLayoutParams();
        // 设置图片区域为屏幕的5/7
        params.height = (ScreenUtils.getInstance().getScreenHeight()/7*5);
        imgParent.setLayoutParams(params);
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String title, String errorMsg) {
        // Does nothing once the screen is closing; otherwise any error closes the dialog, shows
        // the message and leaves the screen.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(errorMsg);
            finish();
        }
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("获取乐谱中,请稍后...");
    }

    @Override
    public void showCourseMusic(List<MusicCourseInfo> courseList) {
        if (!isFinishing()) {
            closeProgressDialog();

            // Makes root_view visible only once data arrives.
            findViewById(R.id.root_view).setVisibility(View.VISIBLE);

            if (adapter != null) {
                if (paperUrls == null) {
                    paperUrls = new ArrayList<>();
                }
                paperUrls.clear();
                // An empty list gives zero pages, and the label then reads "0/0".
                for(MusicCourseInfo info : courseList) {
                    paperUrls.add(info.getPaper());
                }
                // Makes the pager ask getCount again; the images themselves load later, in
                // setPrimaryItem.
                adapter.notifyDataSetChanged();

                if (indexView != null) {
                    // For example, 4 pages read "1/4".
                    indexView.setText((adapter.getCount() > 0 ? "1/" : "0/") + adapter.getCount());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // With the list cleared and nulled, getCount returns 0, so the adapter refresh below
        // reports no pages.
        if (paperUrls != null) {
            paperUrls.clear();
            paperUrls = null;
        }
        if (pager != null) {
            pager.removeAllViews();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Pages start as blank ImagePreviewPager views, and an image is only requested when a page
     * becomes the primary one, so offscreen pages are created without loading anything.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paperUrls == null ? 0 : paperUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final ImagePreviewPager imagePreviewPager = new ImagePreviewPager(ViewCourseMusicActivity.this);
            container.addView(imagePreviewPager);
            return imagePreviewPager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Calls the preview's onDestroy before the view is removed from the container.
            if (object instanceof ImagePreviewPager) {
                ((ImagePreviewPager)object).onDestroy();
            }
            container.removeView((View)object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager can call this again and again for the same page; each call marks the page
            // as loading and starts a fresh Glide load into its image view, with source and
            // decoded data cached on disk.
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager imagePreviewPager = (ImagePreviewPager)object;
                imagePreviewPager.onStartLoading();
                String url = paperUrls.get(position);
                Glide.with(container.getContext())
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.ic_default_item_cover)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imagePreviewPager.getImageView()) {
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                super.setResource(bitmap);
                                // onStopLoading runs only when a bitmap arrives, after the target
                                // has placed it in the image view.
                                imagePreviewPager.onStopLoading();
                            }
                        });
                // Tells the pager which image view takes pinch gestures for the current page.
                pager.setMainPinchImageView(imagePreviewPager.getImageView());
            }
        }
    }
}
