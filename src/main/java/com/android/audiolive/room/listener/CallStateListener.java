package com.android.audiolive.room.listener;

/**
 * desc   : 老师访线状态
 */
public interface CallStateListener {
    /**
     * 状态更新
     *
     * @param state
     */
    void onCallEvent(String state);

    /**
     * 接听回调
     */
    void onAnswerCall();

    /**
     * 拒绝回调
     */
    void onRejectCall();

    /**
     * 取消回调
     */
    void onCancelCall();

    /**
     * Failure outcome with a numeric code and message text, alongside the answer, reject and
     * cancel outcomes.
     */
    void onError(int code, String content);
}
