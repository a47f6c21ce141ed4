/*
 * Shows an update dialog for a new app version and drives its download and install, using the text
 * of the main button as the state. Version data arrives as a parcelable extra in onCreate or
 * onNewIntent, and getIntentParams picks the starting labels from the download state held by
 * CacheCleaner and DownloadManager. A DownloadListener registered on the AudioApplication
 * singleton rewrites the labels and progress views as the download moves on, and onDestroy removes
 * it. A click on the main button reads its current label to decide whether to start, pause,
 * resume, retry or install. Installation first goes through an install-permission request and then
 * an ACTION_VIEW intent.
 */
package com.android.audiolive.main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.permission.bean.PermissionItem;
import com.android.audiolive.permission.listener.PermissionCallback;
import com.android.audiolive.permission.manager.InstallPermissionManager;
import com.android.comlib.download.bean.DownloadTask;
import com.android.comlib.download.listener.DownloadListener;
import com.android.comlib.download.manager.CacheCleaner;
import com.android.comlib.download.manager.DownloadManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.FileUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ShapeTextView;

import java.io.File;

/**
 * 更新界面
 */
public class VersionUpdateActivity extends TopBaseActivity{
    private static final String TAG="VersionUpdateActivity";

    /**
     * Button labels double as state: startDownloadOrInstall and the cancel handler compare the
     * visible text with these constants, so changing any of them also changes which branch a click
     * takes.
     */
    public static final String QUER_BEXT_CANCEL="取消更新";


    /**
     * Shown on the cancel button after a pause, success or error; clicking it then only closes the
     * screen.
     */
    public static final String QUER_BEXT_INSTALL="下次更新";


    public static final String QUER_BEXT_CONNECT="下载连接中";


    public static final String QUER_DOW_ERROR="下载失败,请重试";


    public static final String QUER_INSTALL="立即安装";


    public static final String QUER_START="立即更新";


    public static final String QUER_PAUSE="暂停下载";


    public static final String QUER_CONTINUE="继续下载";


    public static final String QUER_BACKGROUND="后台下载";

    private ShapeTextView btnCancel;
    private ShapeTextView btnNext;
    private ImageView btnClose;

    private TextView tvDownloadProgress;
    private ProgressBar pbDownloadProgress;
    private View llDownloadView;


    /**
     * Set from the intent extra in getIntentParams and used with downUrl to validate a finished
     * package before installing.
     */
    private String newVersionName;

    /**
     * Download address of the new APK; it is also the key for CacheCleaner and DownloadManager
     * lookups and the argument to startDownloadApk.
     */
    private String downUrl;


    /**
     * Request code sent with the installer intent.
     */
    private static final int REQUEST_CODE_INSTALL=101;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disabled until getIntentParams learns whether the update is forced; only optional
        // updates turn closing by outside touch back on.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_version_update);
        // Views must be bound before getIntentParams runs, because it writes to them and treats a
        // null btnNext as an internal error.
        initContentView();
        initViews();
        getIntentParams(getIntent());

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while the screen is open refreshes the dialog with the new version data.
        getIntentParams(intent);
    }

    private void initViews() {

        btnCancel= (ShapeTextView) findViewById(R.id.btn_cancel);
        btnNext = (ShapeTextView) findViewById(R.id.btn_next);
        btnClose = (ImageView) findViewById(R.id.btn_close);

        tvDownloadProgress=(TextView)findViewById(R.id.tv_download_progress);
        pbDownloadProgress=(ProgressBar)findViewById(R.id.pb_download_progress);

       llDownloadView= findViewById(R.id.ll_download_view);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_next:
                        startDownloadOrInstall();
                        break;
                    case R.id.btn_cancel:
                        // The cancel label reads as cancel only after onConnection sets it, so
                        // only then is the pending download stopped before closing; in every other
                        // state any running download keeps going and the screen just closes.
                        if (btnCancel.getText().toString().equals(QUER_BEXT_CANCEL)) {
                            CacheCleaner.getInstance().stop();
                            finish();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.btn_close:
                        finish();
                        break;
                }
            }
        };
        btnCancel.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);


        // The application holds one listener, so this replaces any earlier one; the null checks
        // below guard each view before it is updated.
        AudioApplication.getInstance().setDownloadListener(new DownloadListener() {
            @Override
            public void onConnection(String downurl) {
                if(btnNext!=null){
                    btnNext.setText(QUER_BEXT_CONNECT);
                }
                if(btnCancel!=null){
                    btnCancel.setText(QUER_BEXT_CANCEL);
                }
            }

            // The first data shows the progress block and switches the labels to pause and
            // background download; the text is current and total size as formatted by formatSize,
            // joined by a slash.
            @Override
            public void onStart(int progress, long current, long total) {
                if(pbDownloadProgress!=null){
                    pbDownloadProgress.setProgress(progress);
                }

                if(btnNext!=null){
                    btnNext.setText(QUER_PAUSE);
                }


                if(tvDownloadProgress!=null){
                    tvDownloadProgress.setText(FileUtils.getInstance().formatSize(current)+"/"+FileUtils.getInstance().formatSize(total));
                }
                if(llDownloadView!=null){
                    if(llDownloadView.getVisibility()!=View.VISIBLE){
                        llDownloadView.setVisibility(View.VISIBLE);
                    }
                }

                if(btnCancel!=null){
                    btnCancel.setText(QUER_BACKGROUND);
                }

            }

            // Repeats the onStart view updates on every tick, so the labels return to pause and
            // background even if another state changed them.
            @Override
            public void onProgress(int progress, long current, long total) {
                if(btnNext!=null){
                    btnNext.setText(QUER_PAUSE);
                }
                if(pbDownloadProgress!=null){
                    pbDownloadProgress.setProgress(progress);
                }

                if(tvDownloadProgress!=null){
                    tvDownloadProgress.setText(FileUtils.getInstance().formatSize(current)+"/"+FileUtils.getInstance().formatSize(total));
                }
                if(llDownloadView!=null){
                    if(llDownloadView.getVisibility()!=View.VISIBLE){
                        llDownloadView.setVisibility(View.VISIBLE);
                    }

                }
                if(btnCancel!=null){
                    btnCancel.setText(QUER_BACKGROUND);
                }
            }

            // After a pause the next main-button click resumes through the continue branch, and
            // cancel only closes the screen.
            @Override
            public void onPause() {
                if(btnNext!=null){
                    btnNext.setText(QUER_CONTINUE);
                }

                if(btnCancel!=null){
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }

            }

            @Override
            public void onSuccess(File file) {
                // Marks the download complete under the stored downUrl rather than the returned
                // file; the install branch later checks the package through CacheCleaner.
                CacheCleaner.getInstance().setDownloadComplete(downUrl);

                if(btnNext!=null){
                    btnNext.setText(QUER_INSTALL);
                }

                if(btnCancel!=null){
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }
            }

            // The error label makes the next main-button click a retry through startDownloadApk.
            @Override
            public void onError(int error, String message) {
                if(btnNext!=null){
                    btnNext.setText(QUER_DOW_ERROR);
                }

                if(btnCancel!=null){
                    btnCancel.setText(QUER_BEXT_INSTALL);
                }
            }
        });
    }

    private void getIntentParams(Intent intent) {
        // A null intent is ignored, keeping whatever state the dialog already shows.
        if (intent == null) return;
        VersionInfo versionInfo = intent.getParcelableExtra("versionInfo");
        if (versionInfo == null) {
            ToastUtils.showToast("参数错误，更新失败");
            finish();
        } else if(btnNext==null){
            ToastUtils.showToast("内部错误，更新失败");
            finish();
        }else {
            AudioApplication.getInstance().setAutoInstanll(true);
            // A value of "1" marks a forced update: both close controls are hidden and outside
            // touches cannot dismiss; onBackPressed also blocks back for it.
            if ("1".equals(versionInfo.getCompel_update())) {
                btnCancel.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                setFinishOnTouchOutside(false);
            } else {
                setFinishOnTouchOutside(true);
                btnCancel.setVisibility(View.VISIBLE);
            }

            downUrl=versionInfo.getDown_url();
            newVersionName=versionInfo.getVersion();

            // The version info is kept on the button's tag so onBackPressed can check the forced
            // flag later.
            btnNext.setTag(versionInfo);

            TextView tvUpdateTitle = (TextView) findViewById(R.id.tv_update_title);
            TextView tvUpdateContent = (TextView) findViewById(R.id.tv_update_content);

            tvUpdateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvUpdateContent.setText(versionInfo.getDesp());

            tvUpdateTitle.setText(String.format(getString(R.string.text_version_find),versionInfo.getVersion()));


            // Starting progress text, e.g. a size of "12" shows 0M/12M; the branches below
            // overwrite it when a task or a complete package exists.
            tvDownloadProgress.setText(String.format("%sM/%sM","0",versionInfo.getSize()));

            // Four states are tested in order: an active download, a stored task record, a
            // complete APK on disk for this version code, or nothing yet; the first match sets the
            // labels and progress.
            DownloadTask task= DownloadManager.getInstance().getDownloadTask(versionInfo.getDown_url());
            if(CacheCleaner.getInstance().isDownloading(versionInfo.getDown_url())) {
                LogUtils.d(TAG,"getIntentParams-->正在下载");
                if (task != null) {
                    LogUtils.d(TAG,"getIntentParams-->正在下载，存在下载记录");
                    pbDownloadProgress.setProgress(task.getProgress());
                    tvDownloadProgress.setText(FileUtils.getInstance().formatSize(task.getCurrentSize())+"/"+FileUtils.getInstance().formatSize(task.getTotalSize()));
                }

                if(llDownloadView != null) {
                    if(llDownloadView.getVisibility()!=View.VISIBLE){
                        llDownloadView.setVisibility(View.VISIBLE);
                    }
                }
                btnCancel.setText(QUER_BACKGROUND);

                btnNext.setText(QUER_PAUSE);
            }else if(task!=null){
                LogUtils.d(TAG,"getIntentParams-->存在下载任务："+task.toString());
                btnNext.setText(QUER_CONTINUE);
                btnCancel.setText(QUER_BEXT_INSTALL);
                tvDownloadProgress.setText(FileUtils.getInstance().formatSize(task.getCurrentSize())+"/"+FileUtils.getInstance().formatSize(task.getTotalSize()));
                pbDownloadProgress.setProgress(task.getProgress());

            }else if(CacheCleaner.getInstance().hasCompleteApk(FileNameUtils.getInstance().parseInt(versionInfo.getVersion_code()),versionInfo.getDown_url())){
                // The version code is parsed to an int by FileNameUtils for the lookup; the bar is
                // filled and the size is shown as both parts, e.g. 12M/12M.
                LogUtils.d(TAG,"getIntentParams-->已经存在完整的新版本APK包");
                btnNext.setText(QUER_INSTALL);
                pbDownloadProgress.setProgress(100);
                tvDownloadProgress.setText(String.format("%sM/%sM",versionInfo.getSize(),versionInfo.getSize()));
            }else{
                LogUtils.d(TAG,"getIntentParams-->未下载过新包");
                btnNext.setText(QUER_START);
                pbDownloadProgress.setProgress(0);
            }
        }
    }



    private void startDownloadOrInstall(){
        // The visible label selects the action, and each known label maps to exactly one branch
        // below.
        final String text=btnNext.getText().toString();

        if(QUER_START.equals(text)){
            //下载
            AudioApplication.getInstance().startDownloadApk(downUrl);
        }else if(QUER_INSTALL.equals(text)){
            LogUtils.d(TAG,"readyDownlaod-->mNewVersionName:"+newVersionName+",mDownUrl:"+downUrl);
            // The cached package is checked against the version name and URL; if the check fails,
            // the download record is cleared and the APK is fetched again.
            if (CacheCleaner.getInstance().hasValidInstallPackage(newVersionName,downUrl)) {
                //有合法的安装包
                LogUtils.d(TAG,"存在合法的安装包");
                final String apkPath=CacheCleaner.getInstance().getInstallPackagePath(downUrl);
                // Installation waits for the install-permission result; no permission items are
                // supplied, and a failed result leaves the screen as it is.
                InstallPermissionManager.getInstance().requestPermission(getApplicationContext(), new PermissionCallback() {
                    @Override
                    public PermissionItem[] getPermissionItems() {
                        return new PermissionItem[0];
                    }

                    @Override
                    public String getPermissionDesc() {
                        return null;
                    }

                    @Override
                    public void onPermissionResult(boolean success) {
                        if (success) {
                            installApk(new File(apkPath));
                        }
                    }
                });
            }else{
                LogUtils.d(TAG,"不存在合法的安装包，重新下载");
                //重新下载
                CacheCleaner.getInstance().clearDownloadRecord();
                AudioApplication.getInstance().startDownloadApk(downUrl);
            }

        }else if(QUER_CONTINUE.equals(text)){
            //继续下载
            AudioApplication.getInstance().startDownloadApk(downUrl);
        }else if(QUER_DOW_ERROR.equals(text)){
            //下载失败
            AudioApplication.getInstance().startDownloadApk(downUrl);
        }else if(QUER_PAUSE.equals(text)){
            //暂停下载
            CacheCleaner.getInstance().stop();
        }else if(!QUER_BEXT_CONNECT.equals(text)){
            // Reached only for a label that matches none of the constants above and is not the
            // connecting label; a running download is then paused, otherwise nothing happens.
            if(CacheCleaner.getInstance().isDownloading(downUrl)){
                //暂停下载
                CacheCleaner.getInstance().stop();
            }
        }
    }

    protected void installApk(File apkFile) {

        // A null or missing file does nothing, with no message to the user.
        if ( apkFile != null && apkFile.exists() ) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0 a file URI cannot be handed to another app, so a content URI from
            // FileProvider is used with read permission granted; the authority is the package name
            // plus ".apkprovider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0 及以上需通过 FileProvider 提供文件
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".apkprovider", apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }else{
                // Older versions pass the file URI directly, with the MIME type taken from the
                // file extension.
                intent.setDataAndType(Uri.fromFile(apkFile), getMIMEType(apkFile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityForResult(intent,REQUEST_CODE_INSTALL);
        }
    }

    public String getMIMEType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased, e.g. app.APK gives apk. A name with no
        // dot yields the whole name, because lastIndexOf returns -1 and the start becomes 0; an
        // unknown extension makes the lookup return null.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }



    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkOreoInstallPermission() {
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event goes to onBackPressed and is consumed; repeat events from
        // holding the key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without version info on the tag, back behaves normally; with it, a forced update blocks
        // leaving with a toast, and a button showing the download-loading string also blocks it.
        if(btnNext!=null && btnNext.getTag()!=null){
            VersionInfo versionInfo = (VersionInfo) btnNext.getTag();
            if ("1".equals(versionInfo.getCompel_update())) {
                ToastUtils.showToast("请更新APP至最新版本！");
                return;
            }
            if(btnNext.getText().equals(getString(R.string.text_version_download_loading))){
                return;
            }
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application's listener so download callbacks no longer reach this destroyed
        // screen's views.
        AudioApplication.getInstance().setDownloadListener(null);
    }
}
