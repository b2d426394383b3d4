/*
 * Application that hands the base context to KYGameSdk first. On creation it keeps itself as a
 * static instance, initializes KYGameSdk with MainActivity as its activity, and starts the X5 web
 * environment through QbSdk.
 */
package com.h5.wdcq.valmelor;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.valmelor.sdk.KYGameSdk;

public class App extends Application {

    private static App sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KYGameSdk.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        KYGameSdk.setLogEnabled(false);
        KYGameSdk.init(this, MainActivity.class);

        QbSdk.initX5Environment(this, null);
    }

    /**
     * Returns null until onCreate has stored the instance, so callers must run after application
     * start.
     */
    public static Context getContext() {
        return sInstance;
    }

}
