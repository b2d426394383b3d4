/*
 * Opens the system package installer on an APK through a plain file Uri, reporting true once the
 * intent is started and false if starting it throws.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Android 6.0以下的安装方式：直接以文件Uri打开安装界面.
 */
class LegacyInstaller implements ApkInstaller {

    @Override
    public boolean installApk(@NonNull Activity activity, @NonNull File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), ApkInstallers.MIME_TYPE_APK);
            // setFlags replaces any earlier flags; NEW_TASK launches the installer in its own
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
