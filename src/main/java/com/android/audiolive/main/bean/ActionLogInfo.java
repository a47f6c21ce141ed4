package com.android.audiolive.main.bean;

/**
 * One action-log entry. MainPresenter fills it and sends it as JSON (Gson, by field name) in the
 * "params" value of the log request.
 */
public class ActionLogInfo {
    private String imeil;
    private String brand;
    private String model;
    private String site_id;
    private String soft_id;
    private String version_code;
    private int actionType;
    private int networkType;

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
