/*
 * Holds a configuration payload as a Serializable bean: banner list, popup status, instrument
 * categories and a flat instrument list, string flags, a service id, a spread configuration and a
 * word list. Each field has a plain getter and setter that store and return the reference as
 * given. toString prints every field for logging.
 */
package com.android.audiolive.start.bean;

import com.android.audiolive.bean.SpreadConfig;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.UserStatus;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {
    private List<BannerInfo> banner;
    private UserStatus pop_ads;
    /**
     * Instrument categories, each with its own nested instrument list and grid span weight. These
     * are kept apart from the flat instruments list below.
     */
    private List<InstrumentClass> cate_instruments;
    private List<InstrumentInfo> instruments;
    /**
     * Starts as "0", so a bean whose value is never set still reads a non-null flag. Both
     * getDisable_invitel and getDisable_invite, and their setters, read and write this one field.
     */
    private String disable_invite = "0";
    private String review;
    /**
     * Default that stays in place until a setter or deserialization replaces it.
     */
    private String wx_service_id = "19900000000";
    private SpreadConfig spread_config;
    private List<String> hot_t_words;

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    public UserStatus getPop_ads() {
        return pop_ads;
    }

    public void setPop_ads(UserStatus pop_ads) {
        this.pop_ads = pop_ads;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public List<InstrumentClass> getCate_instruments() {
        return cate_instruments;
    }

    public void setCate_instruments(List<InstrumentClass> cate_instruments) {
        this.cate_instruments = cate_instruments;
    }

    public List<InstrumentInfo> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstrumentInfo> instruments) {
        this.instruments = instruments;
    }

    /**
     * Reads the same field as getDisable_invite, so the two accessor pairs always agree.
     */
    public String getDisable_invitel() {
        return disable_invite;
    }

    public void setDisable_invitel(String disable_invite) {
        this.disable_invite = disable_invite;
    }

    public String getDisable_invite() {
        return disable_invite;
    }

    public void setDisable_invite(String disable_invite) {
        this.disable_invite = disable_invite;
    }

    public SpreadConfig getSpread_config() {
        return spread_config;
    }

    public void setSpread_config(SpreadConfig spread_config) {
        this.spread_config = spread_config;
    }

    public String getWx_service_id() {
        return wx_service_id;
    }

    public void setWx_service_id(String wx_service_id) {
        this.wx_service_id = wx_service_id;
    }

    public List<String> getHot_t_words() {
        return hot_t_words;
    }

    public void setHot_t_words(List<String> hot_t_words) {
        this.hot_t_words = hot_t_words;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while lists and nested beans print through
        // their own toString. Null fields print as "null".
        return "ConfigBean{" +
                "banner=" + banner +
                ", pop_ads=" + pop_ads +
                ", cate_instruments=" + cate_instruments +
                ", instruments=" + instruments +
                ", disable_invite='" + disable_invite + '\'' +
                ", review='" + review + '\'' +
                ", wx_service_id='" + wx_service_id + '\'' +
                ", spread_config=" + spread_config +
                ", hot_t_words=" + hot_t_words +
                '}';
    }
}
