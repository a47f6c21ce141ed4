/*
 * Full-screen image viewer that pages through one or more image URLs and shows a position counter.
 * Callers pass either a single "image" extra or a JSON list in "images", as start does, plus a
 * position as a string. getIntentParams parses these on creation and in onNewIntent, refreshes the
 * adapter and jumps to the requested page. Each page is an ImagePreviewPager that starts empty,
 * and its bitmap is loaded with Glide only when that page becomes the primary item.
 */
package com.android.audiolive.main.ui.activity;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图界面
 */


public class MediaImagePreviewActivity extends BaseActivity {

    private TextView indexText;
    private PinchImageViewPager imagePager;
    private ImagePagerAdapter imageAdapter;

    private int mPosition;

    /**
     * URLs shown by the adapter. The list is replaced on each intent and set to null on destroy,
     * after which getCount reports 0.
     */
    private List<String> imageList;

    /**
     * Serialises the list to JSON and the position to a string, matching how getIntentParams reads
     * them back.
     */
    public static void start(Context context, ArrayList<String> list, int position) {
        Intent intent = new Intent(context, MediaImagePreviewActivity.class);
        intent.putExtra("images", new Gson().toJson(list));
        intent.putExtra("position", FileNameUtils.getInstance().intToString(position));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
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
        View statusView = findViewById(R.id.activity_view_status);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        indexText = (TextView) findViewById(R.id.tv_index_num);
        imagePager = (PinchImageViewPager) findViewById(R.id.view_pager);
        imageAdapter = new ImagePagerAdapter();
        //预览图片添加一页缓存
        imagePager.setOffscreenPageLimit(1);
        imagePager.setAdapter(imageAdapter);
        // Keeps the counter in one-based "n/total" form as pages change.
        imagePager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indexText != null) {
                    indexText.setText((position + 1) + "/" + imageList.size());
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

    /**
     * Does nothing when imageAdapter is null, so it depends on initViews having run first. The old
     * list is cleared and the adapter notified before loading, so the pager drops the pages from
     * the previous intent. A non-empty "image" extra takes precedence over "images", and a
     * malformed JSON list shows a toast and closes the screen.
     */
    private void getIntentParams(Intent intent) {
        if (intent == null) {
            ToastUtils.showToast("参数错误");
            finish();
            return;
        }
        if (imageAdapter == null) {
            return;
        }
        if (imageList != null) {
            imageList.clear();
        }
        imageAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(intent.getStringExtra("image"))) {
            imageList = new ArrayList<>();
            imageList.add(intent.getStringExtra("image"));
        } else {
            String imagesStr = intent.getStringExtra("images");
            try {
                Gson gson = new Gson();
                imageList = gson.fromJson(imagesStr, new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToast("多张图片路径格式不合法");
                finish();
                return;
            }
        }
        mPosition = FileNameUtils.getInstance().parseInt(intent.getStringExtra("position"));
        imageAdapter.notifyDataSetChanged();
        // An out-of-range position falls back to the first image. With 3 images, position 5
        // becomes 0, while position 1 shows the second image and "2/3".
        if (mPosition < 0 || mPosition > imageList.size() - 1) {
            mPosition = 0;
        }
        imagePager.setCurrentItem(mPosition, false);
        indexText.setText((mPosition + 1) + "/" + imageList.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Emptying the list and then notifying the adapter brings its count to 0 after the pager's
        // views have been removed.
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (imagePager != null) {
            imagePager.removeAllViews();
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are created empty and the image is loaded later in setPrimaryItem, so neighbouring
         * pages show nothing until they become primary.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImagePreviewPager previewPager = new ImagePreviewPager(MediaImagePreviewActivity.this);
            container.addView(previewPager);
            return previewPager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lets the page release its own resources before its view is removed from the
            // container.
            if (object instanceof ImagePreviewPager) {
                ((ImagePreviewPager) object).onDestroy();
            }
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Shows the loading state, requests the bitmap for this position with a placeholder
            // and full disk caching, and ends the loading state once the bitmap is set. The pager
            // is also given this page's image view as its main pinch view.
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager previewPager = (ImagePreviewPager) object;
                previewPager.onStartLoading();
                String imageUrl = imageList.get(position);
                Glide.with(container.getContext()).asBitmap().load(imageUrl)
                        .placeholder(R.drawable.ic_default_item_cover)
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(previewPager.getImageView()) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                previewPager.onStopLoading();
                            }
                        });
                imagePager.setMainPinchImageView(previewPager.getImageView());
            }
        }
    }
}
