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

import java.io.File;

public class GameUpdater {

    private static final String TAG = "KYGameUpdater";
    private DownloadTask downloadTask;
    Version version;

    public void checkUpdate(Context context, @NonNull VersionCallback callback) {

        ApiServiceHolder.getApi().updateGame(KYInnerApi.getInstance().releaseId())
                .enqueue(new VersionRequestCallback(this, context, callback));
    }

    private String getDownloadDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public void downloadApk(Context context, DownloadCallback callback) {

        if (version == null) {
            callback.onError();
            return;
        }

        String appName = KYUtils.getAppName();
        String apkName = appName + "-" + version.getVersionName() + ".apk";

        File localFile = new File(getDownloadDir(context), apkName);
        if (localFile.exists()) {
            callback.onCompleted(localFile);
            return;
        }

        Logger.d(TAG, "download: 开始下载====" + version.getDownloadUrl());
        // 文件不存在,开始异步下载文件
        downloadTask = new DownloadTask
                .Builder(version.getDownloadUrl(), getDownloadDir(context), apkName)
                .setPassIfAlreadyCompleted(true)
                .setMinIntervalMillisCallbackProcess(1000)
                .setAutoCallbackToUIThread(true)
                .build();
        downloadTask.enqueue(new UpdateDownloadListener(this, callback));
    }


}
