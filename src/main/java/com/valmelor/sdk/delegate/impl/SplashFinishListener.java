/*
 * Dialog button handler that finishes the delegate's mDelegator activity and then ends the whole
 * process with exit status 0.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

class SplashFinishListener implements DialogInterface.OnClickListener {
    final KYSplashDelegateImpl delegate;

    SplashFinishListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        // 彻底关闭程序
        System.exit(0);
    }
}
