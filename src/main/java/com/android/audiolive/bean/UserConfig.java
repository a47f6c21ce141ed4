package com.android.audiolive.bean;

import com.android.audiolive.main.bean.BannerInfo;
import java.util.List;

/**
 * Per-user configuration: the IM login data and the banners.
 */
public class UserConfig {
    private TXConfigInfo tximinfo;
    private List<BannerInfo> banner;

    public TXConfigInfo getTximinfo() {
        return tximinfo;
    }

    public List<BannerInfo> getBanner() {
        return banner;
    }
}
