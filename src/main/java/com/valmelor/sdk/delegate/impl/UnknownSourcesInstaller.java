/*
 * Starts an APK install when the app may request package installs, sharing the file through a
 * FileProvider content URI and returning true once the installer launches; without that permission
 * it sends the user to a settings page and returns false.
 */
package com.valmelor.sdk.delegate.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;

/**
 * 未知来源的安装方式.
 */
@TargetApi(Build.VERSION_CODES.O)
class UnknownSourcesInstaller implements ApkInstaller {

    @Override
    public boolean installApk(@NonNull Activity activity, @NonNull File file) {
        Logger.d("AppInstaller", "installApp: " + file.getAbsolutePath());
        boolean result = true;
        // canRequestPackageInstalls reports the user's per-app unknown-sources permission, a check
        // present from Android O as the TargetApi marks.
        if (activity.getPackageManager().canRequestPackageInstalls()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Throws IllegalArgumentException if the file is outside the provider's configured
                // paths; the catch turns that, or any other failure while launching, into false.
                Uri uri = FileProvider.getUriForFile(activity,
                        ApkInstallers.getFileProviderAuthority(activity),
                        file);
                intent.setDataAndType(uri, ApkInstallers.MIME_TYPE_APK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Gives the installer temporary read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("KYGameSdk", "请添加res/xml/valmelor_sdk_file_provider.xml文件到当前工程");
                result = false;
            }
        } else {
            // Otherwise it opens the unknown-sources settings page for this application id. Its
            // result comes back to the activity, and false tells the caller nothing was installed
            // yet.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            Uri uri = Uri.parse("package:" + KYUtils.getApplicationId(activity));
            intent.setData(uri);
            // The activity's result handler must match this request code to recognise the return
            // from settings.
            activity.startActivityForResult(intent, ApkInstallers.REQUEST_INSTALL);
            result = false;
        }
        return result;
    }
}
