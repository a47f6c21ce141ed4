/*
 * Runs a staged network check inside a dialog. start() runs a short countdown that advances a
 * dotted progress bar, and then checks whether the device has a network at all. If it does, the
 * code creates an RtcEngine and runs a last-mile uplink and downlink probe. The probe result is
 * posted to the main thread, which then queries the server through UserSession.queryOrders; if no
 * engine could be created, the server is queried directly. The action button's text tracks the
 * stage: the start label begins a run, the close label dismisses the dialog, and any other text
 * shows a please-wait toast. dismiss() releases the engine, the pending main-thread posts and the
 * timer.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.MutiProgress;
import com.android.comlib.view.ShapeTextView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

public class NetCheckDialog extends BaseDialog {

    /**
     * Created in the countdown's onFinish and released in dismiss; the probe-result callback uses
     * it to stop the probe.
     */
    private RtcEngine mRtcEngine;
    private static final String TAG = "NetCheckedDialog";

    /**
     * Created lazily by getHandler, and cleared and nulled in dismiss, so a later post gets a
     * fresh handler.
     */
    private Handler mHandler;
    private CountDownTimer probeTimer;
    private MutiProgress probeProgress;
    private TextView messageView;
    private ShapeTextView actionButton;

    public static NetCheckDialog create(Context context) {
        return new NetCheckDialog(context);
    }

    public NetCheckDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        FileNameUtils.getInstance().applyDialogLayout(this);
        setContentView(R.layout.dialog_net_connect);

    }

    /**
     * Caches the progress bar, message view and action button. Later code null-checks these fields
     * before using them.
     */
    @Override
    public void initViews() {
        View.OnClickListener mOnclickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_start:
                        TextView view = (TextView) v;
                        String logo = view.getText().toString().trim();
                        // The text was set by start() or by the server check, so it marks the
                        // current stage: the start label means idle or failed, the close label
                        // means done, and anything else means a check is running.
                        if ("开始测试".equals(logo)) {
                            start();
                        } else if ("关闭".equals(logo)) {
                            dismiss();
                        } else {
                            ToastUtils.showToast("正在检测中,请稍后...");
                        }

                        break;
                }
            }
        };
        findViewById(R.id.btn_start).setOnClickListener(mOnclickListener);
        findViewById(R.id.btn_close).setOnClickListener(mOnclickListener);
        probeProgress = (MutiProgress) findViewById(R.id.muit_progress);
        messageView = ((TextView) findViewById(R.id.tv_message));
        actionButton = (ShapeTextView) findViewById(R.id.btn_start);

    }

    /**
     * Calls stop() first so that restarting cancels a countdown still running and two timers never
     * drive the progress at once.
     */
    public void start() {
        stop();
        if (probeProgress != null) {
            probeProgress.setPointProgress(0);
        }
        if (messageView != null) {
            messageView.setText("正在检测网络状态中...");
        }
        if (actionButton != null) {
            actionButton.setText("检测中");
        }
        TextView stateView = (TextView) findViewById(R.id.tv_state);
        stateView.setText("设备检测");
        // A 2800 ms countdown ticking every 700 ms advances the progress bar about four times
        // before onFinish runs.
        probeTimer = new CountDownTimer(2800, 700) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (probeProgress != null) {
                    probeProgress.nextPoint();
                }
            }

            @Override
            public void onFinish() {
                // Clears the timer reference now that the countdown has ended.
                stop();
                // With no network the run ends here: the progress resets and the button returns to
                // the start label so the user can retry.
                if (!FileNameUtils.getInstance().isNetworkAvailable()) {
                    if (probeProgress != null) {
                        probeProgress.setPointProgress(0);
                    }
                    if (messageView != null) {
                        messageView.setText("你的设备未连接到可用网络！");
                    }
                    if (actionButton != null) {
                        actionButton.setText("开始测试");
                    }
                } else {
                    // The probe setup sits in finally, so it runs even if create throws, and then
                    // it takes the direct server-check branch when no engine exists.
                    try {
                        mRtcEngine = RtcEngine.create(getContext(), "YOUR_AGORA_APP_ID", rtcEventHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Without an engine the last-mile probe is skipped and the server is checked directly
                        if (mRtcEngine != null) {
                            LastmileProbeConfig lastmileProbeConfig = new LastmileProbeConfig();
                            lastmileProbeConfig.probeUplink = true;
                            lastmileProbeConfig.probeDownlink = true;
                            lastmileProbeConfig.expectedUplinkBitrate = 1000;
                            lastmileProbeConfig.expectedDownlinkBitrate = 1000;
                            mRtcEngine.startLastmileProbeTest(lastmileProbeConfig);
                        } else {
                            checkServerConnection();
                        }
                    }
                }
            }
        };
        probeTimer.start();
    }

    /**
     * Final stage, reached either from the probe result or directly. Success moves the button to
     * the close label and advances the progress once more; failure resets the progress and returns
     * the button to the start label.
     */
    private void checkServerConnection() {
        if (messageView != null) {
            messageView.setText("正在与服务器通信中...");
        }
        UserSession.getInstance().queryOrders(new DataContract.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // The request can finish after the dialog has closed; this guard skips view
                // updates in that case.
                if (!isShowing()) {
                    return;
                }
                if (messageView != null) {
                    messageView.setText("检测完成，您的设备网络通畅");
                }
                if (actionButton != null) {
                    actionButton.setText("关闭");
                }
                TextView stateView = (TextView) findViewById(R.id.tv_state);
                stateView.setText("网络通畅");
                if (probeProgress != null) {
                    probeProgress.nextPoint();
                }
            }

            @Override
            public void onFailure(String errInfo, String message) {
                if (!isShowing()) {
                    return;
                }
                if (probeProgress != null) {
                    probeProgress.setPointProgress(0);
                }
                if (messageView != null) {
                    messageView.setText("连接至服务器失败,请检查你设备的网络设置！");
                }
                if (actionButton != null) {
                    actionButton.setText("开始测试");
                }
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * The engine reports events off the main thread, so each handler posts its view update through
     * getHandler.
     */
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        // An error only changes the message; it does not call checkServerConnection, so the run
        // stops at this stage with the button still showing the in-progress text.
        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtil.debug(TAG, "onError-->onError:" + err);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线直播通信异常");
                    }
                }
            });

        }

        // The quality value is only logged; the same message appears for any value.
        @Override
        public void onLastmileQuality(final int quality) {
            super.onLastmileQuality(quality);
            LogUtil.debug(TAG, "onLastmileQuality-->quality:" + quality);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线直播通信正常");
                    }
                }
            });
        }

        // Stops the probe once a result arrives, then continues to the server check on the main
        // thread.
        @Override
        public void onLastmileProbeResult(final LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
            if (mRtcEngine != null) {
                mRtcEngine.stopLastmileProbeTest();
            }
            LogUtil.debug(TAG, "onLastmileProbeResult-->result:" + result);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线视频通话直播质量正常");
                    }
                    checkServerConnection();
                }
            });

        }

    };

    /**
     * Lazily creates a handler bound to the main looper, so posts from engine callbacks run on the
     * UI thread.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public void stop() {
        if (probeTimer != null) {
            probeTimer.cancel();
        }
        probeTimer = null;
    }

    /**
     * Clears the engine reference after leaving the channel, then destroys the engine globally. It
     * also drops any queued UI posts and cancels the countdown, so no stage updates the dialog
     * after it closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        RtcEngine.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stop();
    }
}
