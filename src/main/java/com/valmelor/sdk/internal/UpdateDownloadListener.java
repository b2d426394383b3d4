/*
 * Turns okdownload's DownloadListener3 events for the game APK download into DownloadCallback
 * calls. Only started, progress, completed and error reach the callback. warn, retry, connected
 * and canceled are only logged, so a cancelled download gives the caller no callback at all.
 */
package com.valmelor.sdk.internal;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.valmelor.sdk.util.Logger;

class UpdateDownloadListener extends DownloadListener3 {

    final GameUpdater updater;
    final DownloadCallback callback;

    UpdateDownloadListener(GameUpdater updater, DownloadCallback callback) {
        this.updater = updater;
        this.callback = callback;
    }

    @Override
    protected void warn(@NonNull DownloadTask task) {
        Logger.d("KYGameUpdater", "warn: ----------------");

    }

    @Override
    protected void started(@NonNull DownloadTask task) {
        Logger.d("KYGameUpdater", "started: ----------");
        // Fires once when the task begins, before any progress call.
        callback.onStarted();
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        Logger.d("KYGameUpdater", "retry: -----------------");

    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        if (totalLength <= 0) {
            // no length from the server: the share is unknown
            return;
        }
        // Progress is a fraction from 0 to 1, not a percentage; for example, 2,500,000 of
        // 10,000,000 bytes gives 0.25.
        float progress = (((float)currentOffset)/totalLength);
        Logger.d("KYGameUpdater", "progress: ----------------" + progress);
        callback.onProgress(progress);

    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        Logger.d("KYGameUpdater", "connected: -----------------");


    }

    @Override
    protected void completed(@NonNull DownloadTask task) {
        Logger.d("KYGameUpdater", "completed: -----------");
        // Hands over the file the task wrote, which GameUpdater named "<app>-<version>.apk" in the
        // Downloads directory.
        callback.onCompleted(task.getFile());
    }

    @Override
    protected void canceled(@NonNull DownloadTask task) {
        Logger.d("KYGameUpdater", "canceled: ------------");
    }

    @Override
    protected void error(@NonNull DownloadTask task, @NonNull Exception exception) {
        Logger.d("KYGameUpdater", "error: -----------------");
        // The exception is only noted in the log, because onError takes no arguments.
        callback.onError();
    }


}
