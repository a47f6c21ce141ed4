/*
 * A full-screen pager for viewing one or more images with pinch zoom and an "n/total" counter.
 * Callers pass either a JSON list of paths plus a start position, as start() builds, or a single
 * "image" extra. getIntentParams decodes these into imageList and positions the pager, both on
 * creation and in onNewIntent. ImagePagerAdapter creates empty ImagePreviewPager pages. A page's
 * image is loaded only when the page becomes the primary item, and that page's image view is then
 * handed to the pager as its main zoomable view.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.view.ImagePreviewPager;
import com.android.audiolive.view.PinchImageViewPager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.h;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看多张图片
 */

public class MediaImagePreviewActivity extends BaseActivity {
    private List<String> imageList;
    private PinchImageViewPager pinchViewPager;
    private TextView indexText;
    private ImagePagerAdapter adapter;
    private int mPosition;

    /**
     * 启动该activity
     */
    public static void start(Context context, ArrayList<String> imageList, int position) {
        Intent intent = new Intent(context, MediaImagePreviewActivity.class);
        Gson gson = new Gson();
        String imagePaths = gson.toJson(imageList);
        intent.putExtra("images", imagePaths);
        intent.putExtra("position", FileNameUtils.getInstance().intToString(position));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        // getIntentParams does its work only when adapter is non-null, so it relies on initViews
        // having already run by this point.
        getIntentParams(getIntent());
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.activity_view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        indexText = (TextView) findViewById(R.id.tv_index_num);
        pinchViewPager = (PinchImageViewPager) findViewById(R.id.view_pager);

        adapter = new ImagePagerAdapter();
        // Keeps one page on each side of the current one alive.
        pinchViewPager.setOffscreenPageLimit(1);
        pinchViewPager.setAdapter(adapter);
        pinchViewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indexText != null) {
                    // Converts the zero-based position to one-based: page 0 of 3 shows "1/3".
                    indexText.setText(position + 1 + "/" + imageList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent);
    }

    private void getIntentParams(Intent intent) {
        // A null intent closes the screen with an error toast instead of showing an empty pager.
        if (intent == null) {
            ToastUtils.show("参数错误");
            finish();
        } else {
            if (adapter != null) {
                // Clears the old list and notifies the adapter first, so the pager drops the pages
                // of the previous intent before the new list replaces it.
                if (imageList != null) {
                    imageList.clear();
                }
                adapter.notifyDataSetChanged();
                // A non-empty single "image" extra takes precedence over the "images" JSON list.
                String image = intent.getStringExtra("image");
                if (!TextUtils.isEmpty(image)) {
                    imageList = new ArrayList<>();
                    imageList.add(image);
                } else {
                    String images = intent.getStringExtra("images");
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON makes Gson throw a RuntimeException, and the screen then
                        // closes with a message.
                        imageList = gson.fromJson(images, new TypeToken<List<String>>() {
                        }.getType());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        ToastUtils.show("多张图片路径格式不合法");
                        finish();
                        return;
                    }
                }
                mPosition = FileNameUtils.getInstance().parseInt(intent.getStringExtra("position"));
                adapter.notifyDataSetChanged();
                //位置越界时回到第一张
                if (mPosition < 0 || mPosition > imageList.size() - 1) {
                    mPosition = 0;
                }
                //跳到指定位置
                pinchViewPager.setCurrentItem(mPosition, false);
                indexText.setText(mPosition + 1 + "/" + imageList.size());
            }
        }

    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages start empty; the image itself is loaded later in setPrimaryItem.
            final ImagePreviewPager imagePreviewPager = new ImagePreviewPager(MediaImagePreviewActivity.this);
            container.addView(imagePreviewPager);
            return imagePreviewPager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImagePreviewPager) {
                ImagePreviewPager imagePreviewPager = (ImagePreviewPager) object;
                // Lets the page release its own resources before the view is removed from the
                // container.
                imagePreviewPager.onDestroy();
            }
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager can call this repeatedly for the same page, and each call restarts the
            // loading indicator and issues the load again, with the default cover drawable as
            // placeholder.
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager imagePreviewPager = (ImagePreviewPager) object;
                imagePreviewPager.onStartLoading();
                String url = imageList.get(position);
                Glide.with(container.getContext())
                        .po()
                        .en(url)
                        .ca(R.drawable.ic_default_item_cover)
                        .ti()
                        .a(h.WD)
                        .a(new com.bumptech.glide.request.a.c(imagePreviewPager.getImageView()) {
                            @Override
                            protected void r(Bitmap resource) {
                                // r forwards to d, which calls the parent first and then hides
                                // this page's loading indicator.
                                d(resource);
                            }

                            @Override
                            protected void d(Bitmap resource) {
                                super.d(resource);
                                imagePreviewPager.onStopLoading();
                            }
                        });
                // Only the current page's image view is registered as the pinch pager's main
                // image.
                pinchViewPager.setMainPinchImageView(imagePreviewPager.getImageView());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches and drops the presenter, empties the list and removes the pager's views, then
        // notifies the adapter so it sees a zero count.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (pinchViewPager != null) {
            pinchViewPager.removeAllViews();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
