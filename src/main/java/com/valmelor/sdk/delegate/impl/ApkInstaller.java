/*
 * Strategy for starting installation of a downloaded APK, reporting whether the installer
 * launched.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Apk 安装器.
 */
interface ApkInstaller {

    boolean installApk(@NonNull Activity activity, @NonNull File file);
}
