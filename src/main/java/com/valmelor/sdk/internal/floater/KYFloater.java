/*
 * Lifecycle contract: callers forward activity pause and resume, show on an activity, toggle,
 * update and remove.
 */
package com.valmelor.sdk.internal.floater;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface KYFloater {
    void onPause();

    void onResume();

    void removed();

    void show(@NonNull Activity activity);

    void toggle();

    void update();
}
