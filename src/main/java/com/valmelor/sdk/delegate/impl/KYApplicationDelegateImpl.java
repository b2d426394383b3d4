/*
 * Supplies an application delegate whose onCreate does nothing, so application start-up does no
 * extra work here.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Application;
import android.support.annotation.NonNull;

import com.valmelor.sdk.delegate.KYApplicationDelegate;

public class KYApplicationDelegateImpl implements KYApplicationDelegate {

    private static final String TAG = "KYApplicationDelegateIm";

    @Override
    public void onCreate(@NonNull Application application) {
    }

}
