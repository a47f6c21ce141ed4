package com.android.comlib.bean;

/**
 * How often a pop-up ad has been shown: its id, the allowed total and the count so far ("1",
 * "2"...).
 */
public class AdConfigCache {

    private String id;
    private String total_num;
    private String current_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(String current_num) {
        this.current_num = current_num;
    }
}
