/*
 * Invite and share screen. On creation it asks SharePresenter for share data, and showShareResult
 * fills in the text, the invite code, a QR code of the invite URL and an icon. The share buttons
 * capture the view_front view as a bitmap and send it, with a fixed title and description, to QQ,
 * WeChat or WeChat Moments; cancel and error are reported through shareCallback. The download
 * button saves the same capture to the temp image folder and keeps its path in shareImagePath. The
 * details button opens the teacher or parent record page in a web view.
 */
package com.android.audiolive.main.ui.activity;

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
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.listener.ShareListener;
import com.android.audiolive.main.api.ShareContract;
import com.android.audiolive.main.presenter.SharePresenter;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.BarcodeUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ShapeTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;

/**
 * Description:分享 <br>
 */

public class ShareActivity extends BaseActivity<SharePresenter> implements ShareContract.ShareView {

    private static final String TAG = "ShareActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        presenter = new SharePresenter();
        (presenter).attachView(this);
        // The reply arrives through the ShareView callbacks; showShareResult is the one that fills
        // the page.
        presenter.requestShare();
    }

    /**
     * Null until saveShareImage has saved a capture. The download button uses it to avoid saving
     * again while that file still exists.
     */
    private String shareImagePath = null;
    /**
     * Only cancel and error give feedback, as toasts; start and success are silent.
     */
    private ShareListener shareCallback = new ShareListener() {
        @Override
        public void onShareStart(SHARE_MEDIA media) {

        }

        @Override
        public void onShareSuccess(SHARE_MEDIA media) {
        }

        @Override
        public void onShareCancel(SHARE_MEDIA media) {
            ToastUtils.showToast("取消分享");
        }

        @Override
        public void onShareError(SHARE_MEDIA media, Throwable t) {
            ToastUtils.showToast("分享失败：" + t.getMessage());
        }
    };

    @Override
    public void initViews() {

//        标题栏
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
//分享监听
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//构建数据源
                Bitmap bitmap = ScreenUtils.getInstance().captureView(findViewById(R.id.view_front));
                ShareData data = new ShareData();
                data.setDesp("识别图中二维码立即下载");
                data.setTitle(ShareActivity.this.getResources().getString(R.string.app_name));
                data.setBitmap(bitmap);
                switch (v.getId()) {
                    case R.id.btn_share_qq:
                        share(data, SHARE_MEDIA.QQ, shareCallback);
                        break;
                    case R.id.btn_share_weixin:
                        share(data, SHARE_MEDIA.WEIXIN, shareCallback);
                        break;
                    case R.id.btn_share_firend:
                        share(data, SHARE_MEDIA.WEIXIN_CIRCLE, shareCallback);
                        break;
                }
            }
        };
        findViewById(R.id.btn_share_qq).setOnClickListener(shareClickListener);
        findViewById(R.id.btn_share_weixin).setOnClickListener(shareClickListener);
        findViewById(R.id.btn_share_firend).setOnClickListener(shareClickListener);

//保存/推广明细,监听
        View.OnClickListener detailsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_share_download:
//                        保存图片
                        if (shareImagePath != null) {
                            File file = new File(shareImagePath);
                            if (file.exists()) {
                                ToastUtils.showToast("分享图片已存在");
                            } else {
                                saveShareImage(true);
                            }
                        } else {
                            saveShareImage(true);
                        }
                        break;
                    case R.id.btn_share_details:
//                        推广明细
                        if (UserSession.getInstance().isTeacherBuild()) {//教师推广的明细
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的推广", "url", ApiUrls.getInstance().getSpreadUrl());
                        } else {//家长推广(邀请)的明细
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的邀请", "url", ApiUrls.getInstance().getInviteInfoUrl());
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_share_download).setOnClickListener(detailsClickListener);
        ShapeTextView btn_share_details = (ShapeTextView) findViewById(R.id.btn_share_details);
        btn_share_details.setOnClickListener(detailsClickListener);
        btn_share_details.setText(UserSession.getInstance().isTeacherBuild() ? "推广明细" : "邀请明细");
    }

    /**
     * The temp image folder is emptied first, so only the newest capture stays there. Capturing
     * and saving run in finally, so they happen even when cleaning throws an IOException. A null
     * capture leaves shareImagePath as it was.
     */
    private void saveShareImage(boolean showHint) {
//        保存截图
        try {
            PathUtils.getInstance().cleanDirectory(new File(ApplicationManager.getInstance().getTempImagePath()));//删除全部缓存图片
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Bitmap bitmap = ScreenUtils.getInstance().captureView(findViewById(R.id.view_front));
            if (bitmap != null) {
                // The file name comes from FileNameUtils under the temp image path. The returned
                // path is kept for the download button's existence check.
                shareImagePath = PathUtils.getInstance().saveBitmap(ShareActivity.this, bitmap, FileNameUtils.getInstance().createFilePath(ApplicationManager.getInstance().getTempImagePath()));
                if (showHint) {
                    ToastUtils.showToast("已保存到：" + shareImagePath);
                }
            }
        }
    }

    @Override
    public void initData() {

    }


    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errType, String showMsg) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showShareResult(ShareResult result) {
        // Skipped once finishing, so a late reply doesn't touch a closing screen.
        if (!isFinishing()) {
            ((TextView) findViewById(R.id.tv_share_content)).setText(result.getText());
            ((TextView) findViewById(R.id.tv_share_code)).setText(String.format("邀请码：%s", result.getInvite_code()));

//二维码
            ImageView image_code = (ImageView) findViewById(R.id.image_code);
            // Encodes the invite URL as a 300 by 300 QR bitmap. On null, the image view keeps
            // whatever it showed before.
            Bitmap bitmap = BarcodeUtils.getInstance().createQrCode(result.getInvite_url(), 300, 300);
            if (bitmap != null) {
                image_code.setImageBitmap(bitmap);
            }
//图标
            ImageView ic_share_icon = (ImageView) findViewById(R.id.ic_share_icon);
            ImageLoader2.getInstance().load(ic_share_icon, (Object) result.getInvite_img());
        }
    }

    @Override
    public void showShareDetails(ShareDetails details) {

    }
}
