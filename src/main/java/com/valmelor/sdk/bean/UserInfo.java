/*
 * Immutable pairing of a user id with its access token, both fixed at construction and accepted
 * without any null check.
 */
package com.valmelor.sdk.bean;

/**
 * 已登录用户信息.
 */
public class UserInfo {

    private final String userId;
    private final String accessToken;

    public UserInfo(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
