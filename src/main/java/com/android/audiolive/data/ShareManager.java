/*
 * Starts share actions through the share SDK, either for a web link or for a bitmap, and forwards
 * the SDK's start, success, error and cancel callbacks to one ShareListener. The listener lives in
 * a field that each callback reads when it fires. A later share call therefore replaces the
 * listener for shares still pending, and onDestroy clears it along with the singleton.
 */
package com.android.audiolive.data;

import android.app.Activity;
import android.text.TextUtils;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.listener.ShareListener;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareManager {
    public static final String TAG = "ShareManager";
    private static volatile ShareManager instance;
    private ShareListener shareListener;

    /**
     * Lazily created; onDestroy nulls it, so the next getInstance after teardown returns a fresh
     * object with no listener.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike shareImage, this does not check data for null; the link, title and description are
     * taken straight from it.
     */
    public void shareWeb(Activity activity, ShareData data, SHARE_MEDIA platform, ShareListener listener) {
        this.shareListener = listener;
        UMWeb web = new UMWeb(data.getUrl());      //分享链接
        web.setTitle(data.getTitle());
        web.setDescription(data.getDesp());
        // An empty icon falls back to the launcher drawable as the thumbnail; otherwise the icon
        // string is passed to UMImage as it is.
        if (TextUtils.isEmpty(data.getIcon())) {
            web.setThumb(new UMImage(activity, R.drawable.ic_launcher));
        } else {
            web.setThumb(new UMImage(activity, data.getIcon()));
        }

        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.debug(TAG, "onStart-->share_media:" + share_media);
                        // The null check matters because onDestroy may have cleared the listener,
                        // or a later share call replaced it, before the SDK answers.
                        if (shareListener != null) {
                            shareListener.onShareStart(share_media);
                        }

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtil.debug(TAG, "onResult-->share_media:" + share_media);
                        if (shareListener != null) {
                            shareListener.onShareSuccess(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtil.debug(TAG, "onError-->share_media:" + share_media + ",throwable:" + throwable.getMessage());
                        if (shareListener != null) {
                            shareListener.onShareError(share_media, throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtil.debug(TAG, "onCancel-->share_media:" + share_media);
                        if (shareListener != null) {
                            shareListener.onShareCancel(share_media);
                        }
                    }
                })
                .share();
    }

    public void shareImage(Activity activity, ShareData data, SHARE_MEDIA platform, ShareListener listener) {
        // Without data or a bitmap only a toast appears: no share starts and the previously stored
        // listener stays in place.
        if (data != null && data.getBitmap() != null) {
            this.shareListener = listener;

            UMImage image = new UMImage(activity, data.getBitmap());
            image.setTitle(data.getTitle());
            image.setDescription(data.getDesp());
            // The same bitmap serves as both the shared image and its thumbnail.
            image.setThumb(new UMImage(activity, data.getBitmap()));

            new ShareAction(activity).setPlatform(platform)
                    .withMedia(image)
                    .setCallback(new UMShareListener() {
                        // These callbacks forward the same way as in shareWeb but log nothing.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            if (shareListener != null) {
                                shareListener.onShareStart(share_media);
                            }
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (shareListener != null) {
                                shareListener.onShareSuccess(share_media);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (shareListener != null) {
                                shareListener.onShareError(share_media, throwable);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (shareListener != null) {
                                shareListener.onShareCancel(share_media);
                            }
                        }
                    })
                    .share();
        } else {
            ToastUtils.showToast("Bitmap不能为空");
        }
    }

    /**
     * Nulling the listener makes pending callbacks do nothing; dropping the instance makes the
     * next getInstance build a new object.
     */
    public void onDestroy() {
        shareListener = null;
        instance = null;
    }
}
