/*
 * Launches the system installer for a downloaded APK by sharing it through a FileProvider content
 * URI; returns true once the activity is started, false if any step throws.
 */
package com.valmelor.sdk.delegate.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 使用 FileProvider 的安装策略.
 */
@TargetApi(Build.VERSION_CODES.M)
class FileProviderInstaller implements ApkInstaller {

    @Override
    public boolean installApk(@NonNull Activity activity, @NonNull File file) {
        boolean result = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws IllegalArgumentException when the file is outside the paths
            // configured for this authority, landing in the catch below.
            Uri uri = FileProvider.getUriForFile(activity,
                    ApkInstallers.getFileProviderAuthority(activity),
                    file);
            intent.setDataAndType(uri, ApkInstallers.MIME_TYPE_APK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Gives the installer temporary read access to the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KYGameSdk", "请添加res/xml/valmelor_sdk_file_provider.xml文件到当前工程");
            result = false;
        }
        return result;
    }
}
