/*
 * Declares what the SDK core offers its internal parts: release and app identifiers, floater
 * control, login and order entry points, notifications for login, payment and exit results, and
 * access to the application context and the current game activity.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.pay.OrderCallback;

import java.util.Map;

public interface KYSDKVisitor {

    void registerFloaterImpl(@NonNull KYFloater floater);

    String releaseKey();

    int releaseId();

    int releaseVersion();

    String appKey();

    int appId();

    void floaterToggle();

    void newRegister();

    void updateFloater();

    void onLoginSuccess(@NonNull UserInfo userInfo);

    void onLoginFailure();

    void onPaySuccess(int amount);

    void onExitGame();

    void onPayFailure(int errorCode, @NonNull String errorMsg);

    void logout();

    void login(@NonNull Map<String,Object> jsonObject, @NonNull LoginCallback loginCallback);

    /**
     * The extra map may be null; the two-argument overload below takes no map at all.
     */
    void order(@NonNull PayRequest payRequest, @Nullable Map<String, Object> map, @NonNull OrderCallback orderCallback);

    void order(@NonNull PayRequest payRequest, @NonNull OrderCallback orderCallback);

    /**
     * Annotated as never null, so callers may use the result directly.
     */
    @NonNull
    Context appContext();

    /**
     * Callers must handle null here, as the annotation allows.
     */
    @Nullable Activity getGameActivity();

    void stopLocalServices(Context context);
}
