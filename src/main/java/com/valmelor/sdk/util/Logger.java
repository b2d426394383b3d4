/*
 * Logs through android.util.Log behind one static flag that starts on; enabled switches the flag
 * and debug reports it, so both message levels go silent together.
 */
package com.valmelor.sdk.util;

import android.util.Log;

/**
 * SDK日志，KYGameSdk.setLogEnabled控制是否输出.
 */
public final class Logger {

    private static boolean enabled = true;

    private Logger() {
    }

    public static void enabled(boolean enable) {
        enabled = enable;
    }

    public static boolean debug() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
