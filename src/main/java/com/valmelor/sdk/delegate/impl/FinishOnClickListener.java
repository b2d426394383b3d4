/*
 * Dialog button listener that finishes the given activity and then ends the whole process with
 * System.exit(0), so nothing else in the app keeps running.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        System.exit(0);
    }
}
