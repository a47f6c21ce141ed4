package com.android.audiolive.bean;

/**
 * IM command message: cmd (e.g. call_cmd_make, room_cmd_upload_finish) and its payload.
 */
public class MessageData<T> {
    private String cmd;
    private T data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
