/*
 * Gson fills code, msg and data from a server reply; the caller's type argument decides how data
 * is parsed, and absent keys keep Java defaults.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器响应：code为0表示成功.
 */
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String errorMsg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
