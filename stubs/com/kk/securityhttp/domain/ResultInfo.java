// Stand-in for the kk securityhttp library's ResultInfo: the envelope every API answer comes in
// ({"code": "...", "msg": "...", "data": ...}), read by Gson. This app's fork keeps code as a String.
package com.kk.securityhttp.domain;

public class ResultInfo<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultInfo{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
