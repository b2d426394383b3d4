/*
 * Presenter contract for the splash screen: checking for updates, starting, resuming or cancelling
 * the APK download, loading plugins and detaching the view.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;

import com.valmelor.sdk.bean.Version;

import java.util.List;

public interface SplashPresenter {

    void cancelDownload();

    void checkUpdate(Context context);

    void loadPlugins(Context context, List<Version.Plugin> plugins);

    void detachView();

    void startDownload(Context context);

    void resumeDownload(Context context);
}
