/*
 * Runs the phone-and-code login screen over a looping, muted background video. The get-code button
 * checks the phone field and asks UserSession to send a code. The login button validates the form
 * and hands phone, code and recode to LoginPresenterImpl, which calls back into showLoadingView,
 * showErrorView and showLoginResult; showLoginResult picks the next activity. The video plays from
 * the cache directory, is copied from assets first when absent, and follows the activity's resume,
 * pause and destroy.
 */
package com.android.audiolive.start.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.start.contract.LoginContract;
import com.android.audiolive.start.presenter.LoginPresenterImpl;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.EditInputView;
import com.android.live.player.lib.view.VideoPlayerTrack;

import java.io.File;

public class LoginActivity extends TopBaseActivity implements LoginContract.LoginView {
    private static final String TAG = "LoginActivity";
    private LoginPresenterImpl presenter;
    private VideoPlayerTrack videoTrack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the display awake while this window and its video are showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView textView = (TextView) findViewById(R.id.tv_service_tips);
        // Html.fromHtml renders the agreement title in red; tapping the text opens the agreement
        // URL in WebViewActivity.
        textView.setText(Html.fromHtml("进入即代表同意<font color='#FF0000'>《用户服务协议》</font>"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "登录协议", "url", ApiUrls.getInstance().getUserAgreementUrl());
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClicked();
            }
        });
        // codeInput is a field because the get-code callbacks, onLoginClicked and onDestroy all
        // use it.
        codeInput = (EditInputView) findViewById(R.id.input_code);
        codeInput.setOnGetCodeListener(new EditInputView.OnGetCodeListener() {
            @Override
            public void onGetCode() {
                EditInputView phoneInput = (EditInputView) findViewById(R.id.input_phone);
                // A code request needs a phone number; with an empty field only a toast is shown.
                if (TextUtils.isEmpty(phoneInput.getEditContent())) {
                    ToastUtils.showToast("请填写手机号码");
                } else {
                    showProgressDialog("获取验证码中...");
                    // codeInput.start() runs before the request is sent; only onFailure calls
                    // stop(), so a successful send leaves it running.
                    codeInput.start();
                    UserSession.getInstance().sendPair("86", phoneInput.getEditContent(), new DataContract.DataCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The callback can arrive after the activity has begun finishing, so
                            // the dialog and toasts are skipped then.
                            if (!isFinishing()) {
                                closeProgressDialog();
                                // Only a CallResult carries a message to show; any other object
                                // just closes the dialog.
                                if (object != null && object instanceof CallResult) {
                                    CallResult result = (CallResult) object;
                                    ToastUtils.showToast(result.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onFailure(String code, String message) {
                            if (!isFinishing()) {
                                closeProgressDialog();
                                if (codeInput != null) {
                                    codeInput.stop();
                                }
                                ToastUtils.showToast(message);
                            }
                        }
                    });
                }
            }
        });
        // The presenter needs this activity as its view before any login click reaches it.
        presenter = new LoginPresenterImpl();
        presenter.setView(this);
        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setLoop(true);
        videoTrack.setMuteMode(true);
        final String videoPath = ApplicationManager.getInstance().getVideoCachePath() + File.separator + "login_video.mp4";
        File videoFile = new File(videoPath);
        // A cached file plays at once. Otherwise the asset is copied to videoPath and played from
        // onSuccess, and a failed copy leaves the screen without video.
        if (videoFile.exists()) {
            Uri uri = Uri.parse(videoPath);
            videoTrack.startPlayVideo(uri.getPath(), true);
        } else {
            PathUtils.getInstance().copyAssetFile(getApplicationContext(), "login_video.mp4", videoPath, new PathUtils.DownloadListener() {
                @Override
                public void onSuccess() {
                    if (videoTrack != null) {
                        Uri uri = Uri.parse(videoPath);
                        videoTrack.startPlayVideo(uri.getPath(), true);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private EditInputView codeInput;

    /**
     * Checks run in order: agreement box, then phone, then code. The first one that fails shows a
     * toast and returns. The recode field is optional, and an empty one is sent as an empty
     * string.
     */
    private void onLoginClicked() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.btn_check);
        if (!checkBox.isChecked()) {
            ToastUtils.showToast("登录或注册用户必须同意《用户服务协议》");
            return;
        }
        EditInputView phoneInput = (EditInputView) findViewById(R.id.input_phone);
        EditInputView recodeInput = (EditInputView) findViewById(R.id.input_recode);
        if (TextUtils.isEmpty(phoneInput.getEditContent())) {
            ToastUtils.showToast("请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(codeInput.getEditContent())) {
            ToastUtils.showToast("请填写验证码");
            return;
        }
        if (presenter != null) {
            presenter.login(phoneInput.getEditContent(), codeInput.getEditContent(), TextUtils.isEmpty(recodeInput.getEditContent()) ? "" : recodeInput.getEditContent());
        }
    }

    /**
     * Nothing to do here: the loading dialog is closed by showErrorView or showLoginResult.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("登录中,请稍后...");
    }

    /**
     * Closes the dialog and picks the next screen. A teacher build always goes to MainActivity. In
     * a student build, a null role stores 1 under sp_student_data and opens
     * StudentUserDataActivity; SplashActivity.navToHome reads that flag, so a later launch returns
     * there. Any non-null role goes to MainActivity.
     */
    @Override
    public void showLoginResult(LoginInfo data) {
        closeProgressDialog();
        Class className = MainActivity.class;
        if (UserSession.getInstance().isTeacherBuild()) {
            className = MainActivity.class;
        } else {
            if (data.getRole() == null) {
                SharedPreferencesUtil.getInstance().putInt2("sp_student_data", 1);
                className = StudentUserDataActivity.class;
            } else {
                className = MainActivity.class;
            }
        }
        startActivity(new Intent(getApplicationContext(), className));
        // Finishing removes the login screen from the back stack once the next activity is
        // started.
        finish();
    }

    @Override
    protected void onResume() {
        // Video playback follows the activity: it resumes here and pauses in onPause.
        super.onResume();
        if (videoTrack != null) {
            videoTrack.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoTrack != null) {
            videoTrack.onPause();
        }
    }

    /**
     * Releases the code input, then stops, resets and destroys the player in that order; a
     * RuntimeException from the player is printed instead of crashing teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeInput != null) {
            codeInput.onDestroy();
            codeInput = null;
        }
        try {
            if (videoTrack != null) {
                videoTrack.onStop();
                videoTrack.onReset();
                videoTrack.onDestroy();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
