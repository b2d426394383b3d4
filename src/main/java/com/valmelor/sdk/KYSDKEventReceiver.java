/*
 * Callbacks the game implements to receive SDK outcomes; KYInnerApi dispatches exactly these six
 * events through SdkEventDispatcher.
 */
package com.valmelor.sdk;

import com.valmelor.sdk.bean.UserInfo;

/**
 * SDK事件接收器.
 */
public interface KYSDKEventReceiver {

    void onExitGame();

    void onLoginFailure();

    void onLoginSuccess(UserInfo userInfo);

    void onLogout();

    void onPayFailure(int errorCode, String desc);

    void onPaySuccess();
}
