/*
 * Handles the update-check response for GameUpdater. It first stores the Version on the updater so
 * downloadApk can use it, and passes the forced-login flag to SdkProxy. It then reports either a
 * newer release or the plugin list.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.http.ApiError;
import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

class VersionRequestCallback extends ResultCallback<Version> {

    final GameUpdater updater;
    final Context context;
    final VersionCallback callback;

    VersionRequestCallback(GameUpdater updater, Context context, VersionCallback callback) {
        this.updater = updater;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(Version data) {
        // Stored before the callbacks run, so a caller reacting to onNewVersion can call
        // downloadApk right away.
        updater.version = data;
        Logger.d("KYGameUpdater", "onSuccess: " + data.toString());
        SdkProxy.getInstance().setForceLogin(data.isForceXKLogin());

        //1.跟本地版本比较
        if (KYUtils.getAppVersionCode(context) < data.getVersionCode()) {
            //本地版本较低，通知有新版本
            callback.onNewVersion(data);
        } else {
            // An equal or higher local versionCode means the app is current; for example, local 12
            // against server 12 lands here, while 11 against 12 goes to onNewVersion.
            callback.onPluginsReady(data.getPlugins());
        }
    }

    @Override
    protected void onError(ApiError error) {
        // The ApiError details are dropped, because onFailure takes no arguments.
        callback.onFailure();
    }

}
