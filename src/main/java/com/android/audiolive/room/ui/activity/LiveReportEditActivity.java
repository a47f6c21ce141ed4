/*
 * Lets a teacher record a voice review, type a written review, rate five items and submit them for
 * the course whose id arrives as the "cid" extra, along with the score images held in BitmapCache.
 * Submission is a chain. submitReport uploads the recording, and its success callback passes the
 * first returned path to uploadPapersAndSubmit. That method saves the cached bitmaps to files on
 * an io thread and batch-uploads them, and its success calls sendReport, which posts everything
 * through the presenter. The shared AudioRecorder reports back through the RecordListener
 * callbacks, and onFinish is the only place audioPath gets a value, so submit needs a finished
 * recording. onDestroy releases the shared recorder, player, uploader and bitmap cache.
 */
package com.android.audiolive.room.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.room.BitmapCache;
import com.android.audiolive.room.adapter.RoomCourseAdapter;
import com.android.audiolive.room.contract2.CourseReportContract;
import com.android.audiolive.room.presenter.CourseReportPresenter;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.android.audiolive.upload.bean.ImageInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.upload.callback.UploadTaskListener;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.callback.RecordListener;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.manager.AudioPlayer;
import com.android.comlib.manager.AudioRecorder;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexLinLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 老师提交乐谱及语音点评给学生
 */
public class LiveReportEditActivity extends BaseActivity<CourseReportPresenter> implements CourseReportContract.CourseReportView, RecordListener {

    /**
     * Local file of the last finished recording. onFinish sets it and the cancel button clears it;
     * submitReport stops with a toast while it is empty.
     */
    private String audioPath;
    /**
     * Course id from the "cid" intent extra; onCreate finishes the activity when it is empty, and
     * sendReport hands it to the presenter.
     */
    private String courseId;

    private TextView durationText;
    private TextView recordText;
    private ImageView imageRecord;


    /**
     * Kept so onDestroy can give the adapter null data before the cache recycles the bitmaps it
     * shows.
     */
    private RoomCourseAdapter adapter;
    /**
     * Handle on the bitmap-saving pipeline so onDestroy can unsubscribe if the screen closes while
     * files are still being written.
     */
    private Subscription scoreSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_report_edit);
        courseId = getIntent().getStringExtra("cid");
        // Returning right after finish skips the presenter and recorder setup below.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("预约课程ID为空!");
            finish();
            return;
        }

        //1.Presenter初始化,注册业务订阅者
        presenter = new CourseReportPresenter();
        presenter.attachView(this);
        //2.音频录制的相关设置和注册
        AudioRecorder.getInstance()
                .setMaxDuration(180 * 1000)
                .setDirectory(ApplicationManager.getInstance().getRecordPath())
                .setRecordListener(this);
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {

            @Override
            public void onBackClick(View v) {
                // Back in the title bar starts MainActivity by class name through LiveController
                // and does not call finish here.
                LiveController.startClass(MainActivity.class.getCanonicalName());
            }
        });

        imageRecord = findViewById(R.id.image_record);
        durationText = findViewById(R.id.tv_durtion);
        recordText = findViewById(R.id.tv_record);
        EditText et_input = findViewById(R.id.et_input);
        // Input height is the screen height less 72 dp; on a 1920 px screen at density 3 that is
        // 1920 - 216 = 1704 px.
        et_input.getLayoutParams().height = ScreenUtils.getInstance().getScreenHeight() - ScreenUtils.getInstance().dpToPx(72);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_record:
                        // One button toggles: a running recording is stopped, otherwise the start
                        // goes through requstPermissions.
                        if (AudioRecorder.getInstance().isRecording()) {
                            AudioRecorder.getInstance().stopRecord();
                        } else {
                            requstPermissions();
                        }
                        break;
                    case R.id.btn_cancel:
                        // Cancel stops playback, throws away the current recording, resets the
                        // timer text and clears audioPath, so submit is blocked until a new
                        // recording finishes.
                        AudioPlayer.getInstance().onStop();
                        AudioRecorder.getInstance().cancelRecord();
                        durationText.setText("00:00");
                        audioPath = null;
                        break;
                    case R.id.btn_submit:
                        submitReport();
                        break;
                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_record).setOnClickListener(clickListener);

        RecyclerView usersRecycler = (RecyclerView) findViewById(R.id.user_report);
        IndexLinLayoutManager layoutManager = new IndexLinLayoutManager(LiveReportEditActivity.this, 1, false);
        usersRecycler.setLayoutManager(layoutManager);
        usersRecycler.setNestedScrollingEnabled(false);

        // The list is fed the cached score bitmaps that uploadPapersAndSubmit later saves and
        // uploads.
        List<Bitmap> datas = BitmapCache.getInstance().getBitmaps();
        adapter = new RoomCourseAdapter(datas);
        usersRecycler.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    /**
     * Validates input and starts the submit chain: with both the review text and audioPath
     * present, the recording goes to UploadManager under "audio/" and its first uploaded path
     * moves on to uploadPapersAndSubmit.
     */
    private void submitReport() {
        // Any recording still in progress is stopped before the checks.
        AudioRecorder.getInstance().stopRecord();
        if (presenter != null) {

            EditText et_input = findViewById(R.id.et_input);
            // Final so the upload callback below can capture it and pass it along the chain.
            final String reviewText = et_input.getText().toString();
            if (TextUtils.isEmpty(reviewText)) {
                ToastUtils.showToast("请输入文字评价内容!");
                return;
            }
            if (TextUtils.isEmpty(audioPath)) {
                ToastUtils.showToast("需要老师发表宝贵的语音点评！");
                return;
            }
            //1.上传录音
            UploadManager.getInstance(LiveReportEditActivity.this)
                    .setUploadListener(new UploadTaskListener() {

                        @Override
                        public void onStart() {
                            LogUtil.debug("BaseActivity", "onStart-->:");
                        }

                        @Override
                        public void onBytesSent(long progress) {
                            LogUtil.debug("BaseActivity", "onProgress-->progress:" + progress);
                        }

                        @Override
                        public void onSuccess(UploadObjectInfo uploadObjectInfo, String objectName) {
                            LogUtil.debug("BaseActivity", "onSuccess-->MSG:" + objectName + ",PATH:" + uploadObjectInfo.getPath().get(0) + ",HOST:" + uploadObjectInfo.getHost());
                            if (presenter != null) {
                                // Only the first returned path is used as the audio URL of the
                                // report.
                                uploadPapersAndSubmit(uploadObjectInfo.getPath().get(0), reviewText);
                            }
                        }

                        @Override
                        public void onServerError(int i, String errorMsg) {
                            // The chain stops here and nothing is posted; the user is told, so
                            // submit can be tapped again.
                            LogUtil.debug("BaseActivity", "onFail-->code:" + i + ",errorMsg:" + errorMsg);
                            ToastUtils.showToast("录音上传失败,请重试!");
                        }

                    }).uploadFile(audioPath, "audio/");
        }
    }

    /**
     * Second step of the chain: with cached bitmaps it saves and uploads them, then calls
     * sendReport; with none it calls sendReport directly with no papers.
     */
    private void uploadPapersAndSubmit(final String audioUrl, final String reviewText) {
        //2.上传乐谱
        if (BitmapCache.getInstance().hasBitmaps()) {
            showProgressDialog("准备乐谱中...");
            // just("") only triggers the work and its value is ignored; the map runs on an io
            // thread and the subscriber on the main thread, where the image upload starts.
            scoreSubscription = rx.Observable
                    .just("")
                    .map(new Func1<String, List<ImageInfo>>() {
                        @Override
                        public List<ImageInfo> call(String s) {
                            LogUtil.debug("BaseActivity", "postCourseMusic-->CALL:Thread:" + Thread.currentThread().getName());
                            List<Bitmap> bitmaps = BitmapCache.getInstance().getBitmaps();
                            List<ImageInfo> imageInfos = new ArrayList<>();
                            for (int i = 0; i < bitmaps.size(); i++) {
                                Bitmap bitmap = bitmaps.get(i);
                                LogUtil.debug("BaseActivity", "bitmap:" + bitmap);
                                String outPath;
                                // The recycled check and the save share the BitmapCache lock that
                                // onDestroy holds around recycleAll, so a bitmap cannot be
                                // recycled halfway through a save.
                                synchronized (BitmapCache.getInstance()) {
                                    if (bitmap.isRecycled()) {
                                        // A recycled bitmap ends the loop, so only the bitmaps
                                        // before it are sent; with three bitmaps and the second
                                        // recycled, the list has one entry.
                                        break;
                                    }
                                    outPath = PathUtils.getInstance().saveBitmap(bitmap, FileNameUtils.getInstance().createFilePath(ApplicationManager.getInstance().getImageCachePath()));
                                }
                                LogUtil.debug("BaseActivity", "outPath:" + outPath);
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setFilePath(outPath);
                                imageInfos.add(imageInfo);
                            }
                            return imageInfos;
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<ImageInfo>>() {
                        @Override
                        public void call(List<ImageInfo> imageInfos) {
                            // The dialog closes once the files are written; the upload then runs
                            // with image and batch mode on, under "images/papers/".
                            closeProgressDialog();
                            UploadManager.getInstance(LiveReportEditActivity.this)
                                    .setImageUpload(true)
                                    .setBatchUpload(true)
                                    .setUploadListener(new UploadTaskListener() {

                                        @Override
                                        public void onStart() {
                                            LogUtil.debug("BaseActivity", "onStart-->:");
                                        }

                                        @Override
                                        public void onBytesSent(long progress) {
                                            LogUtil.debug("BaseActivity", "onProgress-->progress:" + progress);
                                        }

                                        @Override
                                        public void onSuccess(UploadObjectInfo uploadObjectInfo, String objectName) {
                                            LogUtil.debug("BaseActivity", "onSuccess-->MSG:" + objectName + ",PATH:" + uploadObjectInfo.getPath().get(0) + ",HOST:" + uploadObjectInfo.getHost());
                                            // With a missing or empty path list the report is
                                            // still sent, just without papers.
                                            if (uploadObjectInfo.getPath() != null && uploadObjectInfo.getPath().size() > 0) {
                                                for (int i = 0; i < uploadObjectInfo.getPath().size(); i++) {
                                                    LogUtil.debug("BaseActivity", "onSuccess-->PATH:" + uploadObjectInfo.getPath().get(i));
                                                }
                                                //3.提交发送
                                                sendReport(audioUrl, reviewText, uploadObjectInfo.getPath());
                                            } else {
                                                sendReport(audioUrl, reviewText, null);
                                            }
                                        }

                                        @Override
                                        public void onServerError(int i, String errorMsg) {
                                            LogUtil.debug("BaseActivity", "onFail-->code:" + i + ",errorMsg:" + errorMsg);
                                            // Nothing is posted here; tapping submit again repeats
                                            // the whole chain from the audio upload.
                                            ToastUtils.showToast("乐谱上传失败,请重试!");
                                        }

                                    })
                                    .uploadImages(imageInfos, "images/papers/");
                        }
                    });
        } else {
            // No cached bitmaps, so go straight to posting with no papers.
            sendReport(audioUrl, reviewText, null);
        }
    }

    /**
     * Last step: builds CourseReportParams from the five rating bars, the audio URL, the joined
     * score paths and the review text and posts them. It does nothing once the activity is
     * finishing, since upload callbacks can arrive after the user has left.
     */
    private void sendReport(String audioUrl, String reviewText, List<String> songScores) {
        //老师发布课程乐谱
        if (!isFinishing() && presenter != null) {

            RatingBarView rating_1 = findViewById(R.id.rating_1);
            RatingBarView rating_2 = findViewById(R.id.rating_2);
            RatingBarView rating_3 = findViewById(R.id.rating_3);
            RatingBarView rating_4 = findViewById(R.id.rating_4);
            RatingBarView rating_5 = findViewById(R.id.rating_5);

            // Each star count is sent as a string; rating_1 to rating_5 map in order to the five
            // setters below.
            final int ratingStar1 = rating_1.getSelectedCount();
            final int ratingStar2 = rating_2.getSelectedCount();
            final int ratingStar3 = rating_3.getSelectedCount();
            final int ratingStar4 = rating_4.getSelectedCount();
            final int ratingStar5 = rating_5.getSelectedCount();
            LogUtil.debug("BaseActivity", "submitReport-->rating1:" + ratingStar1 + ",rating2:" + ratingStar2 + ",rating3:" + ratingStar3 + ",rating4:" + ratingStar4 + ",rating5:" + ratingStar5);
            CourseReportParams params = new CourseReportParams();
            params.setRhythm_control(ratingStar1 + "");
            params.setRead_music(ratingStar2 + "");
            params.setFingering(ratingStar3 + "");
            params.setSitting(ratingStar4 + "");
            params.setExpression(ratingStar5 + "");
            params.setOral_evaluation(audioUrl);
            if (songScores != null && songScores.size() > 0) {
                // Joins the paths with commas: [a, b] builds "a,b," and the trailing comma is cut
                // to give "a,b".
                StringBuilder papers = new StringBuilder();
                for (int i = 0; i < songScores.size(); i++) {
                    papers.append(songScores.get(i));
                    papers.append(",");
                }
                String str = papers.toString();
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }
                params.setPapers(str);
            } else {
                // Without papers an empty string is sent rather than leaving the field unset.
                params.setPapers("");
            }
            params.setReview(reviewText);
            presenter.postReport(courseId, params);
        }
    }

    @Override
    protected void resetRecorder(int code) {
        AudioRecorder.getInstance().startRecord(2);
    }

    @Override
    public void onStatus(int status) {
        //0、1:录制中; 2、3:已停止
        switch (status) {
            case 0:
            case 1:
                // The views may still be null if a status callback arrives before initViews has
                // bound them.
                if (imageRecord != null) {
                    imageRecord.setImageResource(R.drawable.ic_teach_audio_stop);
                }
                if (recordText != null) {
                    recordText.setText("停止");
                }
                break;
            case 2:
            case 3:
                if (imageRecord != null) {
                    imageRecord.setImageResource(R.drawable.ic_teach_audio_start);
                }
                if (recordText != null) {
                    recordText.setText("录音");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordProgress(final long currentSecond) {
        LogUtil.debug("BaseActivity", "onRecordProgress-->currentSecond:" + currentSecond);
        if (durationText != null) {
            // The text update is posted to the UI thread, since this callback need not run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long duration = currentSecond * 1000;
                    durationText.setText(TimeUtils.getInstance().formatDurationChinese(duration));
                }
            });
        }
    }

    @Override
    public void onFinish(String audioPath) {
        LogUtil.debug("BaseActivity", "onFinish-->audioPath:" + audioPath);
        // Storing the path here is what lets submit pass its audio check.
        this.audioPath = audioPath;
    }

    @Override
    public void showReportInfo(CourseReportInfo info) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().onDestroy();
        AudioRecorder.getInstance().onDestroy();
        if (scoreSubscription != null) {
            scoreSubscription.unsubscribe();
        }
        if (adapter != null) {
            adapter.setNewData(null);
        }
        synchronized (BitmapCache.getInstance()) {
            BitmapCache.getInstance().recycleAll();
        }
        UploadManager.getInstance(LiveReportEditActivity.this).onDestroy();
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        // Late presenter callbacks on a finishing activity are ignored instead of touching its
        // dialog.
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("提交中,请稍后...");
    }

    @Override
    public void showPostSuccess(CallResult result) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // PostActionSuccessActivity reads the "title" and "content" extras passed here; this
        // screen finishes right after.
        LiveController.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(), "title", "提交成功", "content", "您的陪练单已提交！");
        finish();
    }

}
