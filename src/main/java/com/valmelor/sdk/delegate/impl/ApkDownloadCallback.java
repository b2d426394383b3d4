/*
 * Relays APK download events to the presenter's view and keeps the presenter's downloading flag in
 * step: set on start, cleared on completion, left unchanged on error.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.DownloadCallback;

import java.io.File;

class ApkDownloadCallback implements DownloadCallback {
    final SplashPresenterImpl presenter;

    ApkDownloadCallback(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStarted() {
        // This flag is what allows cancelDownload and resumeDownload to act.
        presenter.downloading = true;
        presenter.view.onDownloadStart();
    }

    @Override
    public void onProgress(float progress) {
        presenter.view.onDownloadProgress(progress);
    }

    @Override
    public void onCompleted(File file) {
        presenter.downloading = false;
        presenter.view.onDownloadCompleted(file);
    }

    @Override
    public void onError() {
        presenter.view.onDownloadError();
    }
}
