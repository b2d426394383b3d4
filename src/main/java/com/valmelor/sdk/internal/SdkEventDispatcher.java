/*
 * Sends SDK events to every registered receiver through static methods backed by one eagerly
 * created instance and its receiver list. Receivers are called in the order they were registered,
 * and no receiver can be removed. Each dispatch method walks the list and calls the matching
 * callback. Login success first records the user in SdkProxy, so receivers already see the
 * logged-in state.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK事件分发
 */
public final class SdkEventDispatcher {

    /**
     * Duplicates are accepted, so a receiver added twice gets each event twice. Calling
     * addReceiver from inside a callback makes the iterating loop throw
     * ConcurrentModificationException.
     */
    private final List<KYSDKEventReceiver> receivers;
    private static SdkEventDispatcher instance = new SdkEventDispatcher();

    private SdkEventDispatcher() {
        receivers = new ArrayList<>();
    }

    /**
     * 分发登录失败事件
     */
    public static void dispatchLoginFailure() {
        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onLoginFailure();
        }

    }

    /**
     * 分发支付失败事件
     *
     * @param errorCode 错误码
     * @param message   错误消息
     */
    public static void dispatchPayFailure(int errorCode, String message) {
        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onPayFailure(errorCode, message);
        }
    }

    /**
     * 添加事件接收器
     *
     * @param receiver KYSDKEventReceiver
     */
    public static void addReceiver(KYSDKEventReceiver receiver) {
        // Null receivers are dropped here, so the null checks in the dispatch loops never skip
        // anything added through this method.
        if (receiver != null) {
            instance.receivers.add(receiver);
        }

    }

    /**
     * 分发登录成功事件
     *
     * @param loggedUser 登录用户信息
     */
    public static void dispatchLoginSuccess(UserInfo loggedUser) {
        // This runs before the loop, so isLoggedIn and getLoggedUser already report this user when
        // the receivers are called.
        SdkProxy.getInstance().onLoggedIn(loggedUser);
        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onLoginSuccess(loggedUser);
        }
    }

    /**
     * 分发注销事件
     */
    public static void dispatchLogout() {

        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onLogout();
        }
    }

    /**
     * 分发支付成功事件
     */
    public static void dispatchPaySuccess() {
        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onPaySuccess();
        }

    }

    /**
     * 分发退出游戏
     */
    public static void dispatchExitGame() {
        for (KYSDKEventReceiver receiver : instance.receivers) {
            if (receiver == null) {
                continue;
            }
            receiver.onExitGame();
        }
    }
}
