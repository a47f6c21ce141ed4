/*
 * Lets a teacher put together and upload a micro lesson from an instrument choice, a cover image,
 * a video file, a title and a description. The four buttons share one click listener: the upload
 * buttons record which media is wanted in uploadType, and the picker callbacks store local paths
 * in coverPath and videoPath and show previews. submit checks every input and then asks for
 * confirmation. uploadFiles uploads the video and then the cover, and passes both remote paths
 * with the title, instrument_id and description to the presenter's uploadMicro. The view callbacks
 * at the end close the progress dialog and either show an error or finish the screen.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.teacher.contract.MicroSelectedContract;
import com.android.audiolive.teacher.presenter.MicroSelectedPresenter;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.audiolive.upload.listener.UploadCallback;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.PhotoPicker;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.RoundOutlineProvider;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc   : 名师-精选微课
 * </pre>
 */

public class MicroSelectedActivity extends BaseActivity<MicroSelectedPresenter> implements MicroSelectedContract.MicroSelectedView {


    /**
     * Shows the chosen instrument's name, and its tag holds that instrument's id, which
     * showInstrumentDialog reads to preselect the current choice.
     */
    private TextView musicTitleView;
    /**
     * Local absolute path of the picked cover, set only by chooseCover's success callback; submit
     * refuses to go on while it is empty.
     */
    private String coverPath;
    /**
     * Local absolute path of the picked video, set only by chooseVideo's success callback; submit
     * checks it before anything else.
     */
    private String videoPath;
    /**
     * chooseMedia reads this right after a button sets it; any value other than 0 opens the video
     * picker.
     */
    private int uploadType = 0;//0-上传封面 1-上传视频
    /**
     * Stays null until the instrument dialog is first opened.
     */
    private List<LoginInfo.InstrumentsBean> instruments;
    /**
     * The id sent to uploadMicro; initViews and the dialog keep it equal to musicTitleView's tag,
     * and "1" pairs with the default label set in initViews.
     */
    private String instrument_id = "1";

    /**
     * The presenter is attached here, so mPresenter is set by the time the upload callbacks call
     * uploadMicro.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_selected);
        mPresenter = new MicroSelectedPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initViews() {
        CommentTitleView commentTitleView = ((CommentTitleView) findViewById(R.id.title_view));
        commentTitleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                finish();
            }
        });

        // Shared by all four buttons and dispatched on view id; the upload cases must set
        // uploadType before calling chooseMedia, because chooseMedia branches on it.
        View.OnClickListener onTitleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_music:
                        showInstrumentDialog();
                        break;
                    case R.id.btn_submit:
                        submit();
                        break;
                    case R.id.btn_upload_cover:
                        uploadType = 0;
                        chooseMedia();
                        break;
                    case R.id.btn_upload_video:
                        uploadType = 1;
                        chooseMedia();
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.btn_upload_cover).setOnClickListener(onTitleClickListener);
        findViewById(R.id.btn_upload_video).setOnClickListener(onTitleClickListener);
        findViewById(R.id.btn_music).setOnClickListener(onTitleClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onTitleClickListener);

        // The label, the field and the tag are set together, so before any choice the dialog
        // preselects id "1" and the upload sends "1".
        musicTitleView = (TextView) findViewById(R.id.title_music);
        musicTitleView.setText("小提琴");
        instrument_id = "1";
        musicTitleView.setTag(instrument_id);

        // View.setOutlineProvider exists only from API 21, so older devices keep square buttons;
        // the outline rounds corners by a 3dp radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.btn_upload_cover).setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(3.0f)));
            findViewById(R.id.btn_upload_video).setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(3.0f)));
        }

    }

    @Override
    public void initData() {

    }


    /**
     * Lists instrument names in a single-choice dialog and preselects the item whose id equals the
     * label's tag. For example, with tag "3" and ids ["1", "3"], index becomes 1. If the tag is
     * empty or matches no id, index stays 0 and the first item is preselected. The local
     * instrument_id shadows the field and only drives the preselection.
     */
    private void showInstrumentDialog() {

        if (musicTitleView != null) {

            String instrument_id = (String) musicTitleView.getTag();

            // Loaded once from the session and cached for later openings of the dialog.
            if (instruments == null) {
                instruments = UserSession.getInstance().getInstruments();
            }
            String[] strings = new String[instruments.size()];
            int index = 0;
            for (int i = 0; i < instruments.size(); i++) {
                strings[i] = instruments.get(i).getName();
                // equals is called on the tag string, so a list entry without an id simply never
                // matches.
                if (!TextUtils.isEmpty(instrument_id) && instrument_id.equals(instruments.get(i).getId())) {
                    index = i;
                }
            }
            // Picking an item updates the label, tag and field, then closes the dialog at once;
            // the dialog has no confirm button.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("乐器选择")
                    .setSingleChoiceItems(strings, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (musicTitleView != null) {
                                musicTitleView.setText(instruments.get(which).getName());
                                // The upload sends instrument_id; the tag is what the next
                                // opening of the dialog preselects.
                                MicroSelectedActivity.this.instrument_id = instruments.get(which).getId();
                                musicTitleView.setTag(instruments.get(which).getId());
                            }
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }


    private void chooseMedia() {
        if (uploadType == 0) {
            chooseCover();
        } else {
            chooseVideo();
        }
    }


    /**
     * Opens the picker for images, with the camera allowed, no cropping and compression on. On
     * success the path is stored, the "add" placeholder is hidden and the image view loads the
     * file. On error only a toast is shown, so an earlier cover choice is kept.
     */
    private void chooseCover() {

        PhotoPicker.getInstance().with(this)
                .setCrop(false)
                .setShowCamera(true)
                .setMimeType("image/*")
                .setCompress(true)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onSuccess(File file) {
                        String path = file.getAbsolutePath();
                        LogUtils.d("BaseActivity", "updateCover-->path:" + path);
                        coverPath = path;

                        ImageView coverIconView = (ImageView) findViewById(R.id.ic_cover);
                        findViewById(R.id.ic_cover_add).setVisibility(View.GONE);
                        ImageLoader2.getInstance().load(coverIconView, (Object) coverPath);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtils.d("BaseActivity", "onError-->code:" + errorCode + ",errorMsg:" + errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                })
                .start();
    }


    /**
     * Same flow as chooseCover, restricted to video. On success the path is stored, the overlay
     * icon becomes a play icon and the preview view is loaded from the video path. An error leaves
     * videoPath as it was.
     */
    private void chooseVideo() {

        PhotoPicker.getInstance().with(this)
                .setCrop(false)
                .setShowCamera(true)
                .setCompress(true)
                .setMimeType("video/*")
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onSuccess(File file) {
                        String path = file.getAbsolutePath();
                        LogUtils.d("BaseActivity", "updateVideo-->path:" + path);
                        videoPath = path;

                        ImageView coverIconView = (ImageView) findViewById(R.id.ic_video_cover);
                        ImageView playIconView = (ImageView) findViewById(R.id.ic_video_cover_add);
                        playIconView.setImageResource(R.drawable.ic_micro_video_play);
                        ImageLoader2.getInstance().load(coverIconView, (Object) videoPath);

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtils.d("BaseActivity", "onError-->code:" + errorCode + ",errorMsg:" + errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                })
                .start();
    }


    /**
     * Checks in order video, cover, title and description; the first missing one shows its toast
     * and stops. Only then is the confirmation dialog shown.
     */
    private void submit() {

        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast("请选择视频文件");
            return;
        }

        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.showToast("请选视频封面文件");
            return;
        }

        EditText etTitle = (EditText) findViewById(R.id.et_title);
        EditText etContent = (EditText) findViewById(R.id.et_content);
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ToastUtils.showToast("请输入标题");
            return;
        }

        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showToast("请输入视频描述");
            return;
        }

        LogUtils.d("BaseActivity", "submit-->mMicroVideoPath:" + videoPath + "\n" +
                "mMicroCoverPath:" + coverPath + "\n" +
                "etTitle:" + etTitle + "\n" +
                "et_content:" + etContent);

        // With both cancel flags false, only the two buttons close the dialog. Upload starts
        // uploadFiles, and cancel finishes the screen, dropping the chosen files and text.
        ConfirmDialog.create(this)
                .setTitleText(null)
                .setContentText("是否上传微课？")
                .setCancelText("取消")
                .setSubmitText("上传")
                .setSubmitColor(Color.parseColor("#47BBB0"))
                .setCancelableFlag(false)
                .setCanceledOnTouchOutsideFlag(false)
                .setCloseVisible(false)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSubmit() {
                        uploadFiles();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Runs later, from the dialog callback, so it reads the title and description again, and holds
     * them in final locals for the nested upload callbacks.
     */
    private void uploadFiles() {
        EditText etTitle = (EditText) findViewById(R.id.et_title);
        final String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入标题");
            return;
        }

        EditText et_content = (EditText) findViewById(R.id.et_content);
        final String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入视频描述");
            return;
        }

        // 先上传视频，成功后再上传封面
        UploadManager.getInstance(this).setUploadCallback(new UploadCallback() {
            @Override
            public void onStart() {
                LogUtils.d("BaseActivity", "onStart-->:");
            }

            @Override
            public void onProgress(long progress) {
                LogUtils.d("BaseActivity", "onProgress-->progress:" + progress);
            }

            @Override
            public void onSuccess(UploadObjectInfo upObjectInfo, String msg) {
                LogUtils.d("BaseActivity", "onSuccess-->MSG:" + msg + ",PATH:" + upObjectInfo.getPath().get(0) + ",HOST:" + upObjectInfo.getHost());

                // Only the first remote path is used; it is final so that the cover callback can
                // use it.
                final String videoRemotePath = upObjectInfo.getPath().get(0);

                // An empty remote path ends the flow here: no cover upload, no toast and no
                // presenter call.
                if (!TextUtils.isEmpty(videoRemotePath)) {
                    UploadManager.getInstance(MicroSelectedActivity.this).setUploadCallback(new UploadCallback() {
                        @Override
                        public void onStart() {
                            LogUtils.d("BaseActivity", "onStart-->:");
                        }

                        @Override
                        public void onProgress(long progress) {
                            LogUtils.d("BaseActivity", "onProgress-->progress:" + progress);
                        }

                        @Override
                        public void onSuccess(UploadObjectInfo upObjectInfo, String msg) {
                            LogUtils.d("BaseActivity", "onSuccess-->MSG:" + msg + ",PATH:" + upObjectInfo.getPath().get(0) + ",HOST:" + upObjectInfo.getHost());
                            String coverRemotePath = upObjectInfo.getPath().get(0);
                            // uploadMicro is called only when both remote paths are non-empty.
                            // instrument_id is read at this moment, so a choice changed during the
                            // upload is the one that gets sent.
                            if (!TextUtils.isEmpty(videoRemotePath) && !TextUtils.isEmpty(coverRemotePath)) {
                                if (mPresenter != null && mPresenter != null) {
                                    mPresenter.uploadMicro(title, instrument_id, coverRemotePath, videoRemotePath, content);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // A failed cover upload is logged and shown to the user, even though
                            // the video is already uploaded.
                            LogUtils.d("BaseActivity", "onFail-->code:" + errorCode + ",errorMsg:" + errorMsg);
                            ToastUtils.showToast("封面上传失败");
                        }
                    }).uploadFile(coverPath, "images/covers/");
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // A failed video upload is logged and shown in a toast. The screen stays
                // open, so the user can submit again.
                LogUtils.d("BaseActivity", "onFail-->code:" + code + ",errorMsg:" + errorMsg);
                ToastUtils.showToast("视频上传失败");
            }
        }).uploadFile(videoPath, "videos/vclasses/");
    }

    /**
     * Closes the progress dialog before showing the message; the screen stays open.
     */
    @Override
    public void showErrorView(String exceptionType, String showMsg) {
        closeProgressDialog();
        ToastUtils.showToast(showMsg);
    }

    /**
     * The msg argument is ignored; a fixed text is always shown.
     */
    @Override
    public void showLoadingView(String msg) {
        showProgressDialog("微课上传中完成中....");
    }

    @Override
    public void complete() {

    }

    @Override
    public void showMusicScores(List<MicroInfo> musics) {

    }

    @Override
    public void deteleUploadSuccess() {

    }

    /**
     * Closes the progress dialog, confirms with a toast and leaves the screen.
     */
    @Override
    public void uploadSuccess() {

        closeProgressDialog();

        ToastUtils.showToast("上传成功");

        finish();
    }
}
