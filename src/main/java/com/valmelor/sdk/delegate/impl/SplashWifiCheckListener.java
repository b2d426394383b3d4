/*
 * Dialog button handler that starts the APK download through the delegate's presenter only while
 * Wi-Fi is connected; otherwise it shows the delegate's no-Wi-Fi alert instead.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

import com.valmelor.sdk.util.NetworkUtils;

class SplashWifiCheckListener implements DialogInterface.OnClickListener {
    final KYSplashDelegateImpl delegate;

    SplashWifiCheckListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (NetworkUtils.isWifiConnected(delegate.mDelegator)) {
            delegate.mPresenter.startDownload(delegate.mDelegator);
        } else {
            delegate.showNoWifiAlert();
        }
    }
}
