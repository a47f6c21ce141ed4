// Stand-in for Umeng share's ShareAction, with no share service: share() runs the listener's
// callbacks for the platform given, onStart then onResult. A share with no platform or nothing to
// share (no web link with a url, no image) gets onError instead.
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        if (platform == null) {
            listener.onError(null, new IllegalArgumentException("no share platform"));
            return;
        }
        boolean hasWeb = web != null && !TextUtils.isEmpty(web.toUrl());
        boolean hasImage = image != null && image.getSource() != null;
        if (!hasWeb && !hasImage) {
            listener.onError(platform, new IllegalArgumentException("nothing to share"));
            return;
        }
        listener.onStart(platform);
        listener.onResult(platform);
    }
}
