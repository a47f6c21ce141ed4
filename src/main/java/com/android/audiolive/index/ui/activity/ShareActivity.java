/*
 * Invitation screen that loads invite info through SharePresenter and renders it into a layout:
 * text, an invite code, a QR code built from the invite URL and an image. The user can then share
 * a screenshot of that layout or save it as a file. onCreate attaches the presenter and calls
 * getShareInfo, and the result arrives in showShareResult. The share buttons capture the
 * view_front view into a bitmap on each click and pass it to share together with shareCallback.
 * The download button saves the same capture and records its path in savedImagePath, which lets it
 * skip saving again while that file still exists. The details button opens a web page whose URL
 * depends on whether the user is a promoter.
 */
package com.android.audiolive.index.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.helper.ImageLoader;
import com.android.audiolive.index.contract.ShareContract;
import com.android.audiolive.index.presenter.SharePresenter;
import com.android.audiolive.listener.ShareListener;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.manager.PathManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.FileUtils;
import com.android.comlib.utils.QrCodeUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ShapeTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;

/**
 * 邀请
 */

public class ShareActivity extends BaseActivity<SharePresenter> implements ShareContract.ShareView {
    private static final String TAG = "ShareActivity";
    /**
     * Null until the first save, then the path returned by saveBitmap; used only to avoid writing
     * a duplicate image.
     */
    private String savedImagePath = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mPresenter = new SharePresenter();
        mPresenter.attachView(this);
        mPresenter.getShareInfo();
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
        View.OnClickListener infoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured on every click, so the shared image matches what is currently on
                // screen, including the QR code once it has loaded.
                Bitmap share_bitmap = ScreenUtils.getInstance().captureView(findViewById(R.id.view_front));
                ShareData shareData = new ShareData();
                shareData.setDesp("识别图中二维码立即下载");
                shareData.setTitle(getResources().getString(R.string.app_name));
                shareData.setBitmap(share_bitmap);
                // btn_share_qq maps to QQ, btn_share_weixin to WEIXIN and btn_share_firend to
                // WEIXIN_CIRCLE; all three share the same data and callback.
                switch (v.getId()) {
                    case R.id.btn_share_qq:
                        share(shareData, SHARE_MEDIA.QQ, shareCallback);
                        break;
                    case R.id.btn_share_weixin:
                        share(shareData, SHARE_MEDIA.WEIXIN, shareCallback);
                        break;
                    case R.id.btn_share_firend:
                        share(shareData, SHARE_MEDIA.WEIXIN_CIRCLE, shareCallback);
                        break;
                    default:
                        break;
                }
            }
        };
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_share_details:
                        // The same promoter check sets the button label below, so the label and
                        // the opened page stay matched.
                        if (AppSettings.getInstance().isPromoter())
                            ActivityRouter.startActivity(WebViewActivity.class.getCanonicalName()
                                    , "title", "我的推广", "url", UrlConfig.getInstance().getPromotionUrl());
                        else
                            ActivityRouter.startActivity(WebViewActivity.class.getCanonicalName()
                                    , "title", "我的邀请", "url", UrlConfig.getInstance().getInviteUrl());
                        break;
                    case R.id.btn_share_download:
                        // If the earlier file still exists, nothing is written. If it was deleted,
                        // or nothing was saved yet, a new image is saved.
                        if (savedImagePath != null) {
                            File file = new File(savedImagePath);
                            if (file.exists()) {
                                ToastUtils.showToast("分享图片已存在");
                                return;
                            }
                            saveShareImage(true);
                        } else {
                            saveShareImage(true);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        findViewById(R.id.btn_share_qq).setOnClickListener(infoClickListener);
        findViewById(R.id.btn_share_weixin).setOnClickListener(infoClickListener);
        findViewById(R.id.btn_share_firend).setOnClickListener(infoClickListener);
        findViewById(R.id.btn_share_download).setOnClickListener(listener);
        ShapeTextView btn_share_details = (ShapeTextView) findViewById(R.id.btn_share_details);
        btn_share_details.setOnClickListener(listener);
        btn_share_details.setText(AppSettings.getInstance().isPromoter() ? "推广明细" : "邀请明细");
    }

    /**
     * A failure to prepare the directory is only printed; the finally block still captures and
     * saves, so a save is attempted either way.
     */
    private void saveShareImage(boolean showToast) {
        try {
            FileUtils.getInstance().prepareDirectory(new File(PathManager.getInstance().getShareImageDir()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Bitmap share_bitmap = ScreenUtils.getInstance().captureView(findViewById(R.id.view_front));
            // With a null capture, nothing is saved, savedImagePath keeps its old value and no
            // toast appears.
            if (share_bitmap != null) {
                // Each save overwrites savedImagePath with the newly returned path, and the toast
                // shows that path.
                savedImagePath = FileUtils.getInstance().saveBitmap(this, share_bitmap, FileNameUtils.getInstance().createFileName(PathManager.getInstance().getShareImageDir(), 0));
                if (showToast)
                    ToastUtils.showToast("已保存到：" + savedImagePath);
            }
        }
    }

    /**
     * Only cancel and error produce feedback; start and success are silent.
     */
    private ShareListener shareCallback = new ShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {

        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            ToastUtils.showToast("取消分享");
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            // The toast shows the throwable's own message after the failure prefix.
            ToastUtils.showToast("分享失败：" + throwable.getMessage());
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String tag, String errorMsg) {

    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showShareResult(ShareResult result) {
        // Guarded because the presenter's result can arrive after the screen has begun closing.
        if (!isFinishing()) {
            TextView tvShareContent = (TextView) findViewById(R.id.tv_share_content);
            tvShareContent.setText(result.getText());

            TextView tvShareCode = (TextView) findViewById(R.id.tv_share_code);
            tvShareCode.setText(String.format("邀请码：%s", result.getInvite_code()));

            ImageView ivQRCode = (ImageView) findViewById(R.id.image_code);
            // The QR code is 300 by 300 and encodes the invite URL; if createQrCode returns null,
            // the image view keeps its previous content.
            Bitmap qr_bitmap = QrCodeUtils.getInstance().createQrCode(result.getInvite_url(), 300, 300);
            if (qr_bitmap != null) {
                ivQRCode.setImageBitmap(qr_bitmap);
            }

            ImageView ivShareIcon = (ImageView) findViewById(R.id.ic_share_icon);
            // The cast to Object fixes which loadImage signature the compiler binds for this call.
            ImageLoader.getInstance().loadImage(ivShareIcon, (Object) result.getInvite_img());
        }
    }

    /**
     * Left empty: this screen does not display share details.
     */
    @Override
    public void showShareDetails(ShareDetails result) {

    }
}
