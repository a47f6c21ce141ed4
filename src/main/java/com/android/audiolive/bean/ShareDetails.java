/*
 * Pairs one share summary with its list of reward entries; both stay null until their setters run.
 */
package com.android.audiolive.bean;

import java.util.List;

public class ShareDetails {
    private List<ShareRewardInfo> detail;
    private ShareInfo info;

    public ShareInfo getInfo() {
        return info;
    }

    public void setInfo(ShareInfo info) {
        this.info = info;
    }

    public List<ShareRewardInfo> getDetail() {
        return detail;
    }

    public void setDetail(List<ShareRewardInfo> detail) {
        this.detail = detail;
    }
}
