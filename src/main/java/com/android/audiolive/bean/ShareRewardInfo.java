/*
 * Plain holder for one reward entry that keeps nickname, reward_time, reward and reeard_reason as
 * unparsed strings, each null until set.
 */
package com.android.audiolive.bean;

public class ShareRewardInfo {
    private String nickname;
    /**
     * Times are stored as text, and no format is checked here.
     */
    private String reward_time;
    private String reward;
    private String reeard_reason;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getReeard_reason() {
        return reeard_reason;
    }

    public void setReeard_reason(String reeard_reason) {
        this.reeard_reason = reeard_reason;
    }

    /**
     * Renders every field in single quotes, so a null field shows as 'null' rather than being left
     * out.
     */
    @Override
    public String toString() {
        return "ShareRewardInfo{" +
                "nickname='" + nickname + '\'' +
                ", reward_time='" + reward_time + '\'' +
                ", reward='" + reward + '\'' +
                ", reeard_reason='" + reeard_reason + '\'' +
                '}';
    }
}
