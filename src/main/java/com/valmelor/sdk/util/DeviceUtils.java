/*
 * A stateless helper that reads device identifiers from system services.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return IMEI，系统不给时为ANDROID_ID，都取不到时为空串，从不为null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Catching RuntimeException covers both a SecurityException from a missing phone
        // permission and a null TelephonyManager; either case falls through to ANDROID_ID.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (RuntimeException e) {
            // Android 10起普通应用无法读取IMEI
        }
        // An empty device id also falls through to here, not only a failed read.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }
}
