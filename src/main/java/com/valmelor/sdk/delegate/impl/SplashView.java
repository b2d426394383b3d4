/*
 * Screen callbacks used by the splash presenter and its update, plugin and download callbacks:
 * connection and version alerts, plugin progress and outcome, and APK download progress.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.bean.Version;

import java.io.File;

public interface SplashView {

    void showNotConnectedAlert();

    void showDownloadUrlIsNull();

    void showConnectFailed();

    void showNewVersion(Version version);

    void showInitCompleted();

    void showLoadPluginFailed();

    void showPluginLoadProgress(String description);

    void onDownloadStart();

    void onDownloadProgress(float progress);

    void onDownloadCompleted(File file);

    void onDownloadError();
}
