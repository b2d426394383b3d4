/*
 * Dialog button handler that asks the delegate's presenter to load the plugins listed in the given
 * version, using the delegate's mDelegator as the context.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

import com.valmelor.sdk.bean.Version;

class SplashPluginsConfirmListener implements DialogInterface.OnClickListener {
    final KYSplashDelegateImpl delegate;
    final Version version;

    SplashPluginsConfirmListener(KYSplashDelegateImpl delegate, Version version) {
        this.delegate = delegate;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mPresenter.loadPlugins(delegate.mDelegator, version.getPlugins());
    }
}
