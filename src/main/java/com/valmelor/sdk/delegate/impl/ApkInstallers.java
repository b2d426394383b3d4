/*
 * Picks one APK install strategy by Android version, once in a static initializer, and routes
 * every install request to it. It also builds the file provider authority from the application id.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.valmelor.sdk.util.KYUtils;

import java.io.File;

class ApkInstallers {

    private static final String TAG = "AppInstaller";

    /**
     * Standard MIME type for Android package archives.
     */
    static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    /**
     * Chosen once when the class loads: Android 8.0 and later use the unknown-sources installer,
     * 6.0 to 7.1 the file-provider one, and older versions the legacy one.
     */
    private static final ApkInstaller installer;

    /**
     * Request code that the splash delegate matches in onActivityResult before it retries a
     * pending install.
     */
    static final int REQUEST_INSTALL = 222;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installer = new UnknownSourcesInstaller();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            installer = new FileProviderInstaller();
        } else {
            installer = new LegacyInstaller();
        }
    }

    static boolean install(@NonNull Activity activity, @NonNull File file) {
        return installer.installApk(activity, file);
    }

    static String getFileProviderAuthority(Context context) {
        // For an application id of com.example.game this gives
        // com.example.game.KYGameSdk.FileProvider.
        return KYUtils.getApplicationId(context) + ".KYGameSdk.FileProvider";
    }

}
