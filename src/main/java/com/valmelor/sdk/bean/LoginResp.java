/*
 * Login response mapped by Gson. The SerializedName annotations bind the JSON keys userid,
 * username, sessionid and isnewuser to the fields, so the server must send those keys, not the
 * field names. The setters let code build or adjust a response by hand.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录响应结果.
 */
public class LoginResp {

    /**
     * 用户ID.
     */
    @SerializedName("userid")
    private String userId;

    /**
     * 用户昵称.
     */
    @SerializedName("username")
    private String userName;

    /**
     * Filled from the sessionid key, so the value the SDK treats as the access token is this
     * session id.
     */
    @SerializedName("sessionid")
    private String accessToken;

    /**
     * 是否新注册，如果是则为1.
     */
    @SerializedName("isnewuser")
    private int register;

    /**
     * 获取 accessToken.
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    public int getRegister() {
        return register;
    }

    /**
     * 获取 用户ID.
     *
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取 用户昵称.
     *
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * True only when register is exactly 1. A value of 0, a missing key (Gson leaves the int at 0)
     * or any other value reads as not new.
     */
    public boolean isNewRegister() {
        return register == 1;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "LoginResp{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", newRegister=" + register +
                '}';
    }
}
