/*
 * Each getter rereads the application meta-data bundle from the package manager and then applies
 * its own default.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data.
 */
public final class MetaUtils {

    private MetaUtils() {
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Returning an empty Bundle when there is none keeps the getters free of null checks.
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return metaData(context).getBoolean(key, defValue);
    }

    /**
     * @return 配置的值，未配置时为-1
     */
    public static int getInt(Context context, String key) {
        // A configured -1 looks the same as no value, and a key stored with another type also
        // yields -1.
        return metaData(context).getInt(key, -1);
    }

    /**
     * @return 配置的值，未配置时为null
     */
    public static String getString(Context context, String key) {
        Object value = metaData(context).get(key);
        // String.valueOf lets numeric or boolean entries come back as text, so 123 becomes "123".
        return value != null ? String.valueOf(value) : null;
    }
}
