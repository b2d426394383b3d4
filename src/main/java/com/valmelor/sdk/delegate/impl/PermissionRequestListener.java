package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String[] permissions;

    PermissionRequestListener(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity's permission result callback must match this request code to recognise
        // this request.
        ActivityCompat.requestPermissions(activity, permissions, PermissionHelper.REQUEST_CODE);
    }
}
