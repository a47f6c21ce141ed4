package com.android.audiolive.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callbacks for one share action, each naming the target platform.
 */
public interface ShareListener{
    /**
     * @param platform 平台名称
     */
    public void onShareStart(SHARE_MEDIA platform);

    /**
     * Called when sharing to the given platform is cancelled.
     */
    public void onShareCancel(SHARE_MEDIA platform);
    
    /**
     * @param platform 平台名称
     */
    public void onShareSuccess(SHARE_MEDIA platform);
    
    /**
     * @param platform 平台名称
     */
    public void onShareError(SHARE_MEDIA platform, Throwable t);


}
