/*
 * Passes every click on the splash screen to the delegate's handleScreenClick, whichever view was
 * clicked.
 */
package com.valmelor.sdk.delegate.impl;

import android.view.View;

/**
 * SDK 启动界面上的用户交互监听器.
 */
class SplashScreenClickListener implements View.OnClickListener {
    final KYSplashDelegateImpl delegate;

    SplashScreenClickListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        delegate.handleScreenClick();
    }
}
