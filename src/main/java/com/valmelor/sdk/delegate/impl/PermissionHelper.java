/*
 * Checks, requests and reports on runtime permissions for the splash screen. A request first shows
 * a rationale dialog that cannot be dismissed: its confirm button hands the permissions to
 * PermissionRequestListener, and its refuse button goes to ActivityExitListener. Results count as
 * granted only when they carry REQUEST_CODE, and a denial is answered with a dialog that finishes
 * the activity and exits the process.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.valmelor.sdk.widget.AlerterBuilder;

class PermissionHelper {

    /**
     * isGranted treats results with any other request code as not granted.
     */
    static final int REQUEST_CODE = 233;

    static void showDeniedDialog(@NonNull Activity activity) {
        // Cannot be dismissed; its only button finishes the activity and ends the process through
        // FinishOnClickListener.
        new AlerterBuilder(activity)
                .setTitle("提示")
                .setMessage("权限被拒绝，游戏无法运行。")
                .setPositiveButton("确定", new FinishOnClickListener(activity))
                .setCancelable(false)
                .show();
    }

    /**
     * 先弹出权限说明对话框,用户确定后再请求权限.
     *
     * @param activity    Activity
     * @param permissions 权限
     */
    static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        showRationaleAndRequest(activity, permissions);
    }

    /**
     * Returns false for any other request code, and for the empty arrays of an interrupted request.
     */
    static boolean isGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return false;
        }
        //遍历整个授权的结果,如果其中有没有授权的权限则说明有用户未授权.
        for (int i = 0; i < permissions.length; i++) {
            final int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限
     *
     * @param context     Context
     * @param permissions 权限
     * @return 已经有，则为true，没有则为false
     */
    static boolean hasPermissions(@NonNull Context context, String... permissions) {
        // An empty permission list returns true, since there is nothing to check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void showRationaleAndRequest(@NonNull Activity activity, @NonNull String[] permissions) {
        new AlerterBuilder(activity)
                .setTitle("提示")
                .setMessage("为保证游戏正常运行，请授予以下权限：\r\n" +
                        "\t\t-读取手机状态\r\n" +
                        "\t\t-读写外部存储")
                .setPositiveButton("确定", new PermissionRequestListener(activity, permissions))
                .setNegativeButton("拒绝", new ActivityExitListener(activity))
                .setCancelable(false)
                .show();
    }
}
