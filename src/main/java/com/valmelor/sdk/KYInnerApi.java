/*
 * Internal bridge, implemented as KYSDKVisitor, through which SDK modules reach the host app and
 * each other. Reads go to SdkProxy's singleton: the app context, the game activity, and config
 * values such as app id and key, fx id and key, and release version. Network work is handed to
 * LoginRequests and PayRequests. Outcomes leave in a fixed order: a toast for payments, then the
 * receivers through SdkEventDispatcher, then KYSDKStatsDispatcher for counting. The class keeps no
 * state beyond its singleton field; every value it returns comes from SdkProxy.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.KYSDKVisitor;
import com.valmelor.sdk.internal.ServiceStopper;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.internal.SdkProxy;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.login.LoginRequests;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.sdk.internal.pay.PayErrorCodes;
import com.valmelor.sdk.internal.pay.PayRequests;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;

import java.util.Map;

/**
 * SDK内部api.
 */
@SuppressWarnings("unused")
public final class KYInnerApi implements KYSDKVisitor {

    private static volatile KYInnerApi sInstance;

    private KYInnerApi() {
    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static KYInnerApi getInstance() {
        if (sInstance == null) {
            synchronized (KYInnerApi.class) {
                if (sInstance == null) {
                    sInstance = new KYInnerApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * No delegate is built here; the one held by the SdkProxy config is returned as is.
     */
    public static KYSplashDelegate newSplashDelegate() {
        return SdkProxy.getInstance().getConfig().getSplashDelegate();
    }

    /**
     * Starts the game activity class held by SdkProxy with an explicit Intent from the given
     * activity, so no intent filter is involved.
     */
    public static void startGameActivity(Activity activity) {
        Class<?> cls = SdkProxy.getInstance().getGameClass();
        activity.startActivity(new Intent(activity, cls));
    }

    @NonNull
    @Override
    public Context appContext() {
        return SdkProxy.getInstance().getContext();
    }

    @Override
    public int appId() {
        return SdkProxy.getInstance().getConfig().getAppId();
    }

    @Override
    public String appKey() {
        return SdkProxy.getInstance().getConfig().getAppKey();
    }

    @Override
    public void floaterToggle() {
        SdkProxy.getInstance().toggleFloater();
    }

    @Nullable
    @Override
    public Activity getGameActivity() {
        return SdkProxy.getInstance().getActivity();
    }

    @Override
    public void login(@NonNull Map<String, Object> params, @NonNull LoginCallback loginCallback) {
        LoginRequests.requestLogin(params, loginCallback);
    }

    @Override
    public void logout() {
        // Logs out in SdkProxy first, then notifies receivers. KYGameSdk.logout calls only
        // SdkProxy.logout, so this path is the one that adds the receiver notification.
        SdkProxy.logout();
        SdkEventDispatcher.dispatchLogout();
    }

    @Override
    public void newRegister() {
        KYSDKStatsDispatcher.get().onRegister();
    }

    @Override
    public void onExitGame() {
        SdkEventDispatcher.dispatchExitGame();
    }

    @Override
    public void onLoginFailure() {
        SdkEventDispatcher.dispatchLoginFailure();
    }

    /**
     * Receivers hear of the login before KYSDKStatsDispatcher counts it. New sign-ups are counted
     * separately through newRegister, which dispatches nothing.
     */
    @Override
    public void onLoginSuccess(@NonNull UserInfo userInfo) {
        SdkEventDispatcher.dispatchLoginSuccess(userInfo);
        KYSDKStatsDispatcher.get().onLogged();
    }

    @Override
    public void onPayFailure(int code, @NonNull String data) {
        // CANCEL is the one failure code shown as a cancel toast; every other code shows the
        // generic failure toast. Receivers get the raw code either way.
        if (code == PayErrorCodes.CANCEL) {
            Toast.makeText(appContext(), "支付取消", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(appContext(), "支付失败", Toast.LENGTH_SHORT).show();
        }
        SdkEventDispatcher.dispatchPayFailure(code, data);
    }

    /**
     * Shows the success toast, notifies receivers (who are not given the amount), then passes
     * price to stats. Toast.makeText needs a thread with a Looper, as do the failure toasts above.
     */
    @Override
    public void onPaySuccess(int price) {
        Toast.makeText(appContext(), "支付成功", Toast.LENGTH_SHORT).show();
        SdkEventDispatcher.dispatchPaySuccess();
        KYSDKStatsDispatcher.get().onPay(price);
    }

    @Override
    public void order(@NonNull PayRequest payRequest, @NonNull OrderCallback orderCallback) {
        PayRequests.pay(payRequest, orderCallback);
    }

    /**
     * Same as the two-argument order, but it also hands extParams, which may be null, to
     * PayRequests.pay.
     */
    @Override
    public void order(@NonNull PayRequest payRequest, @Nullable Map<String, Object> extParams, @NonNull OrderCallback orderCallback) {
        PayRequests.pay(payRequest, extParams, orderCallback);
    }

    @Override
    public void registerFloaterImpl(@NonNull KYFloater floater) {
        SdkProxy.getInstance().addFloater(floater);
    }

    /**
     * Reads getFxId from the config; releaseKey and releaseVersion likewise read getFxKey and
     * getReleaseVersion.
     */
    @Override
    public int releaseId() {
        return SdkProxy.getInstance().getConfig().getFxId();
    }

    @Override
    public String releaseKey() {
        return SdkProxy.getInstance().getConfig().getFxKey();
    }

    @Override
    public int releaseVersion() {
        return SdkProxy.getInstance().getConfig().getReleaseVersion();
    }

    @Override
    public void stopLocalServices(Context ctx) {
        // Uses the caller's context rather than appContext.
        ServiceStopper.stopServices(ctx);
    }

    @Override
    public void updateFloater() {
        SdkProxy.getInstance().updateFloater();
    }
}
