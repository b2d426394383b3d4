/*
 * Static facade the game calls into. Almost every method forwards to SdkProxy;
 * registerSDKEventReceiver goes to SdkEventDispatcher and setLogEnabled goes to Logger.
 * attachBaseContext and init pass in the Context and Application, onCreate passes the game
 * Activity, and the other on* methods carry that activity's lifecycle, result, intent and
 * permission callbacks to SdkProxy. login and pay return nothing. KYInnerApi delivers their
 * outcomes, as it does logout and exit, through SdkEventDispatcher to the receivers registered
 * here.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.internal.SdkProxy;
import com.valmelor.sdk.util.Logger;

/**
 * SDK统一对外接口
 */
@SuppressWarnings("unused")
public final class KYGameSdk {

    private KYGameSdk() {
    }

    public static void attachBaseContext(@NonNull Context context) {
        SdkProxy.attachBaseContext(context);
    }

    /**
     * Same as the two-argument init, but it routes through SdkProxy.initWithMode with the
     * orientation value, whose meaning is decided there.
     */
    public static void init(@NonNull Application application, @NonNull Class<?> gameActivityClass, int orientation) {
        SdkProxy.initWithMode(application, gameActivityClass, orientation);
    }

    public static void init(@NonNull Application application, @NonNull Class<?> gameActivityClass) {
        SdkProxy.init(application, gameActivityClass);
    }

    public static boolean isLogged() {
        return SdkProxy.isLoggedIn();
    }

    public static UserInfo loggedUser() {
        return SdkProxy.getLoggedUser();
    }

    /**
     * Calls SdkProxy.login only while isLogged is false. With a user already logged in the call
     * does nothing, and no receiver event is sent from here.
     */
    public static void login() {
        if (!isLogged()) {
            SdkProxy.login();
        }
    }

    public static void logout() {
        SdkProxy.logout();
    }

    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate(@NonNull Activity gameActivity, @Nullable Bundle savedInstanceState) {
        SdkProxy.onCreate(gameActivity, savedInstanceState);
    }

    public static void onDestroy() {
        SdkProxy.onDestroy();
    }

    /**
     * onExit is forwarded to SdkProxy.onBackPressed, so it serves as the game's back-key hook
     * rather than a shutdown call.
     */
    public static void onExit() {
        SdkProxy.onBackPressed();
    }

    public static void onNewIntent(@Nullable Intent intent) {
        SdkProxy.onNewIntent(intent);
    }

    public static void onPause() {
        SdkProxy.onPause();
    }

    public static void onReStart() {
        SdkProxy.onRestart();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onResume() {
        SdkProxy.onResume();
    }

    public static void onStop() {
        SdkProxy.onStop();
    }

    public static void pay(@NonNull PayRequest payRequest) {
        SdkProxy.pay(payRequest);
    }

    /**
     * Receivers are added to SdkEventDispatcher, the same dispatcher KYInnerApi uses for login,
     * logout, payment and exit events.
     */
    public static void registerSDKEventReceiver(@NonNull KYSDKEventReceiver receiver) {
        SdkEventDispatcher.addReceiver(receiver);
    }

    public static void reportCreatedRole(@NonNull RoleInfo roleInfo) {
        SdkProxy.reportCreatedRole(roleInfo);
    }

    public static void reportEnterGame(@NonNull String gameUser) {
        SdkProxy.reportEnterGame(gameUser);
    }

    public static void reportRoleInfo(@NonNull RoleInfo roleInfo) {
        SdkProxy.reportRoleInfo(roleInfo);
    }

    /**
     * Only toggles Logger. ActivityLifecycleLogger writes through android.util.Log directly and is
     * not affected by this switch.
     */
    public static void setLogEnabled(boolean enable) {
        Logger.enabled(enable);
    }
}
