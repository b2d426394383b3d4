/*
 * Dialog button handler that restarts the APK download through the delegate's presenter, with
 * mDelegator as context, without checking the network type.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

class SplashRetryListener implements DialogInterface.OnClickListener {
    final KYSplashDelegateImpl delegate;

    SplashRetryListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mPresenter.startDownload(delegate.mDelegator);
    }
}
