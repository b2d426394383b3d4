/*
 * Dialog button handler that finishes the given activity and then ends the whole process with exit
 * status 0, whichever button was pressed.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出程序的监听器.
 */
final class ActivityExitListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ActivityExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        // 彻底关闭程序
        System.exit(0);
    }
}
