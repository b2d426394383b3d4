/*
 * Checks at run time that the host app's manifest has the declarations the SDK needs, and shows a
 * short Toast naming the first one missing. checkManifest first requires four application
 * meta-data keys and then the splash delegate activity. Because of &&, the activity scan runs only
 * when the meta-data check passes, so each call shows at most one Toast.
 */
package com.valmelor.sdk.internal;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class ManifestDoctor {

    private static final String TAG = "KYSDKDoctor";

    public static boolean checkManifest(@NonNull Context context) {

        return checkMetaData(context) && checkActivities(context);
    }

    private static boolean checkMetaData(Context context) {

        try {
            // GET_META_DATA is needed, or the returned ApplicationInfo has no metaData bundle
            // filled in.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            // 没有任何meta-data时也视为缺少XINKUAI_ID
            if (metaData == null || !metaData.containsKey("VALMELOR_ID")) {
                Toast.makeText(context, "manifest-meta中缺少XINKUAI_ID声明", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The keys are tested in a fixed order, and the method returns at the first one
            // missing, so later gaps surface only on a later call.
            if (!metaData.containsKey("VALMELOR_KEY")) {
                Toast.makeText(context, "manifest-meta中缺少XINKUAI_KEY声明", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!metaData.containsKey("XK_FX_ID")) {
                Toast.makeText(context, "manifest-meta中缺少XK_FX_ID声明", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!metaData.containsKey("XK_FX_KEY")) {
                Toast.makeText(context, "manifest-meta中缺少XK_FX_KEY声明", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean checkActivities(Context context) {

        PackageManager pm = context.getPackageManager();
        // The activity is matched by its exact, fully qualified class name, so an entry under any
        // other name does not count.
        String activity = "com.valmelor.sdk.delegate.KYSplashDelegtor";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] appActivities = packageInfo.activities;
            boolean exist = false;
            // The loop checks every declared activity, and one exact match anywhere is enough.
            for (ActivityInfo info : appActivities) {
                if (info.name.equals(activity)) {
                    exist = true;
                }
            }
            if (!exist) {
                Toast.makeText(context, "manifest-activity中缺少KYSplashDelegtor声明", Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }
}
