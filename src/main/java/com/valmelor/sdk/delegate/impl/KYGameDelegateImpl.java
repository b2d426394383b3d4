/*
 * Carries out game-time operations by launching activities from separately loaded plugins. Login,
 * pay and the back key each check whether their plugin is already loaded and, if not, load it on
 * demand through PluginLoader. They then start the plugin activity by class name from the
 * application context. If loading fails, login and pay report failure through KYInnerApi, while
 * the back key closes the game activity. Role reports go to the server API only when a user is
 * logged in, and the lifecycle callbacks only log.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.didi.virtualapk.PluginManager;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.internal.PluginLoader;
import com.valmelor.sdk.internal.SdkConstants;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.internal.pay.PayErrorCodes;
import com.valmelor.sdk.util.Logger;

import java.util.Map;

public class KYGameDelegateImpl implements KYGameDelegate {

    private static final String TAG = "KYGameDelegateImpl";

    /**
     * Class names of the plugin activities, started by name only after the matching plugin has
     * been loaded.
     */
    private static final String LOGIN_CLASS_NAME = "com.valmelor.sdk.plugin.login.LoginActivity";
    private static final String EXIT_CLASS_NAME = "com.valmelor.sdk.plugin.exit.ExitHandleAct";
    private static final String PAY_CLASS_NAME = "com.valmelor.sdk.plugin.pay.PayActivity";

    private void startExitHandle(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, EXIT_CLASS_NAME);
        // FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context, not an
        // activity, to startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLogin(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_CLASS_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startPay(@NonNull Context context, @NonNull PayRequest request) {
        Intent pay = new Intent();
        pay.setClassName(context, PAY_CLASS_NAME);
        pay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 9 (API 28) the request is sent as a JSON string under PAY_REQUEST_JSON;
        // below that it is sent as the PayRequest object under PAY_REQUEST. The receiving activity
        // must read the key that matches the device version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pay.putExtra("PAY_REQUEST_JSON", PayRequest.toJson(request));
        } else {
            pay.putExtra("PAY_REQUEST", request);
        }
        context.startActivity(pay);
    }

    @Override
    public void login() {
        Logger.d(TAG, "KYGameDelegateImpl-login: 请求登录");
        // The context comes from the shared KYInnerApi singleton, so login needs no activity
        // reference.
        Context context = KYInnerApi.getInstance().appContext();
        if (PluginManager.getInstance(context)
                .getLoadedPlugin(SdkConstants.PLUGIN_LOGIN_PACKAGE) != null) {
            //插件已加载
            Logger.d(TAG, "login: 插件-login已加载，跳转登录界面。");
            startLogin(context);
        } else {
            Logger.d(TAG, "login: 插件-login未加载，快速加载插件。");
            // loadLoginPlugin returns its result directly. The login screen opens only on success;
            // otherwise the login failure callback fires and no screen is shown.
            if (PluginLoader.loadLoginPlugin(context)) {
                startLogin(context);
            } else {
                KYInnerApi.getInstance().onLoginFailure();
            }
        }
    }

    @Override
    public void logout() {
        // Only logs; no session state is cleared here.
        Logger.d(TAG, "KYGameDelegateImpl-logout: 退出登录");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; results reaching the game delegate are not acted on.
        Logger.d(TAG, "KYGameDelegateImpl-onActivityResult: "
                + "requestCode = " + requestCode + ","
                + "resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "KYGameDelegateImpl-onBackPressed: 返回键被点击");
        Context context = KYInnerApi.getInstance().appContext();
        // The back key opens an exit screen from the center plugin. If that plugin cannot be
        // loaded, the game activity is closed directly.
        if (PluginManager.getInstance(context)
                .getLoadedPlugin(SdkConstants.PLUGIN_CENTER_PACKAGE) != null) {
            startExitHandle(context);
        } else {
            //插件未加载
            if (PluginLoader.loadCenterPlugin(context)) {
                startExitHandle(context);
            } else {
                // getGameActivity can return null, in which case nothing is closed.
                Activity activity = KYInnerApi.getInstance().getGameActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Activity delegator) {
        Logger.d(TAG, "KYGameDelegateImpl-onCreate: 启动游戏委托");
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "KYGameDelegateImpl-onDestroy: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "KYGameDelegateImpl-onNewIntent: ");
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "KYGameDelegateImpl-onPause: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(TAG, "KYGameDelegateImpl-onRequestPermissionsResult: ");
    }

    @Override
    public void onRestart() {
        Logger.d(TAG, "KYGameDelegateImpl-onRestart: ");
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "KYGameDelegateImpl-onResume: ");
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "KYGameDelegateImpl-onStop: ");
    }

    @Override
    public void pay(@NonNull PayRequest request) {
        // Logs the full request through its toString before any check runs.
        Logger.d(TAG, "KYGameDelegateImpl-pay: 请求支付，支付信息：" + request.toString());
        // Paying requires a logged-in user; otherwise it fails with code CANCEL.
        if (!KYGameSdk.isLogged()) {
            KYInnerApi.getInstance().onPayFailure(PayErrorCodes.CANCEL, "未登录");
            return;
        }
        Context context = KYInnerApi.getInstance().appContext();
        // Uses the same load-on-demand path as login, but with the pay plugin package.
        if (PluginManager.getInstance(context)
                .getLoadedPlugin(SdkConstants.PLUGIN_PAY_PACKAGE) != null) {
            //插件已加载
            startPay(context, request);
        } else {
            //插件未加载插件
            if (PluginLoader.loadPayPlugin(context)) {
                startPay(context, request);
            } else {
                // Failure to load the pay plugin is reported as code UNKNOWN.
                KYInnerApi.getInstance()
                        .onPayFailure(PayErrorCodes.UNKNOWN, "未知错误");
            }
        }
    }

    /**
     * Empty: created roles are not reported by this implementation.
     */
    @Override
    public void reportCreatedRole(@NonNull RoleInfo info) {

    }

    /**
     * Empty: entering the game is not reported by this implementation.
     */
    @Override
    public void reportEnterGame(@NonNull String role) {

    }

    @Override
    public void reportRoleInfo(@NonNull RoleInfo info) {
        Logger.d(TAG, "KYGameDelegateImpl-reportRoleInfo: 请求上报角色信息，"
                + "角色信息：" + info.toString());
        // When no user is logged in, the report is dropped with an error log; nothing is kept for
        // a later retry.
        if (KYGameSdk.isLogged()) {
            // The map from RoleInfo is extended with the release id and the logged user's id
            // before upload, so toMap must return a mutable map.
            Map<String, Object> parameters = info.toMap();
            parameters.put("isid", KYInnerApi.getInstance().releaseId());
            parameters.put("issue_uid", KYGameSdk.loggedUser().getUserId());
            // The call is queued rather than run inline. Its outcome goes to RoleReportCallback,
            // which is given this delegate.
            ApiServiceHolder.getApi().updateRole(parameters)
                    .enqueue(new RoleReportCallback(this));
        } else {
            Logger.e(TAG, "reportRoleInfo: 上报游戏角色失败，未登录");
        }
    }


}
