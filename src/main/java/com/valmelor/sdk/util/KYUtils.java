/*
 * Helpers for request signing and app facts: encodeMap builds the canonical query string, sign
 * appends the secret and hashes it, and the rest read package, signature and process details or
 * create classes by name.
 */
package com.valmelor.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import com.valmelor.sdk.KYInnerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK工具类.
 */
public final class KYUtils {

    private KYUtils() {
    }

    /**
     * 签名：参数按键升序以k=v用&拼接，末尾拼上秘钥，取MD5小写十六进制.
     *
     * @param encode 是否对值做URL编码
     */
    public static String sign(Map<String, String> params, String key, boolean encode) {
        // Example: params {b=2, a=1} with key k hash the text a=1&b=2k, and the uppercase MD5 is
        // lowered to match.
        return EncryptUtils.encryptMD5ToString(encodeMap(params, encode) + key).toLowerCase();
    }

    /**
     * 参数按键升序以k=v用&拼接.
     *
     * @param encode 是否对值做URL编码
     */
    public static String encodeMap(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts keys in natural String order and leaves the caller's map
        // untouched; a null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue();
            if (encode) {
                try {
                    // URLEncoder turns a space into + and throws on a null value; without
                    // encoding, a null value is appended as the word null.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        return builder.toString();
    }

    public static String getAppName() {
        Context context = KYInnerApi.getInstance().appContext();
        // Uses the application context held by KYInnerApi, so the SDK must be set up before this
        // is called.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 signals that the package could not be found.
            return -1;
        }
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * @return 应用签名证书的MD5，取不到时为空串
     */
    public static String getApplicationSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first certificate is hashed, from its hex character form, and the
                // result is then lowered to match sign.
                return EncryptUtils.encryptMD5ToString(signatures[0].toCharsString()).toLowerCase();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // Null when the running-process list is unavailable or does not include this pid.
        return null;
    }

    public static Object newInstance(String className) {
        try {
            // Needs an accessible no-argument constructor; lookup and access failures become
            // IllegalArgumentException, while exceptions thrown inside the constructor are not
            // wrapped.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException("无法创建" + className, e);
        }
    }
}
