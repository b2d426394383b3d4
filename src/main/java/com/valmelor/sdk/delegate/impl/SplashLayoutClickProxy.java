/*
 * Forwards clicks on the splash root to the builder's current click listener, read at click time,
 * and ignores them while none is set.
 */
package com.valmelor.sdk.delegate.impl;

import android.view.View;

class SplashLayoutClickProxy implements View.OnClickListener {
    final SplashLayoutBuilder builder;

    SplashLayoutClickProxy(SplashLayoutBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (null != builder.clickListener) {
            builder.clickListener.onClick(v);
        }
    }
}
