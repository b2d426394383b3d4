/*
 * Checks the server for a newer game release and downloads its APK. checkUpdate sends the release
 * id to the update endpoint, and VersionRequestCallback stores the returned Version in the version
 * field. downloadApk reads that field, so it only works after a successful check. The download
 * runs through okdownload, and UpdateDownloadListener forwards its events to the caller's
 * DownloadCallback. The task is kept in a field so cancelDownload can stop it.
 */
package com.valmelor.sdk.internal;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

public class GameUpdater {

    private static final String TAG = "KYGameUpdater";
    private DownloadTask downloadTask;
    /**
     * Package-private so VersionRequestCallback can set it; it stays null until an update check
     * succeeds.
     */
    Version version;

    public void checkUpdate(Context context, @NonNull VersionCallback callback) {

        ApiServiceHolder.getApi().updateGame(KYInnerApi.getInstance().releaseId())
                .enqueue(new VersionRequestCallback(this, context, callback));
    }

    private String getDownloadDir(Context context) {
        // Saves into the shared public Downloads directory on external storage.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public void downloadApk(Context context, DownloadCallback callback) {

        // Without a stored Version there is no URL or version name, so the caller gets onError at
        // once and nothing is enqueued.
        if (version == null) {
            callback.onError();
            return;
        }

        String appName = KYUtils.getAppName();
        // The name is the app name, a dash, the version name and ".apk"; for example, app "Game"
        // with version "1.2" gives "Game-1.2.apk".
        String apkName = appName + "-" + version.getVersionName() + ".apk";

        Logger.d(TAG, "download: 开始下载====" + version.getDownloadUrl());
        // 异步下载文件; 已下载完成的直接通过, 未完成的从断点继续
        downloadTask = new DownloadTask
                .Builder(version.getDownloadUrl(), getDownloadDir(context), apkName)
                .setPassIfAlreadyCompleted(true)
                .setMinIntervalMillisCallbackProcess(1000)
                .setAutoCallbackToUIThread(true)
                .build();
        // The builder asks for progress at most once per second, delivered on the UI thread. Each
        // call overwrites the field, so cancelDownload only reaches the latest task.
        downloadTask.enqueue(new UpdateDownloadListener(this, callback));
    }


}
