/*
 * Forwards every KYFloater call to a replaceable target, so callers can keep one fixed object
 * while the real implementation is set, swapped or cleared later.
 */
package com.valmelor.sdk.internal.floater;

import android.app.Activity;
import android.support.annotation.NonNull;

public class KYFloaterDelegate implements KYFloater {
    /**
     * Null until setDelegate runs; every forwarding method checks it, so calls made before then,
     * or after setting null, are silently dropped.
     */
    private KYFloater delegate;

    public void setDelegate(KYFloater delegate) {
        this.delegate = delegate;
    }

    @Override public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override public void removed() {
        if (delegate != null) {
            delegate.removed();
        }
    }

    @Override public void show(@NonNull Activity activity) {
        if (delegate != null) {
            delegate.show(activity);
        }
    }

    @Override public void toggle() {
        if (delegate != null) {
            delegate.toggle();
        }
    }

    @Override public void update() {
        if (delegate != null) {
            delegate.update();
        }
    }
}
