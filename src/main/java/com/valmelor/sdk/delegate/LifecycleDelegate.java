/*
 * Mirrors the activity callbacks that a host activity forwards to its delegate. onCreate passes
 * the host activity itself, so a delegate can build its views and dialogs on it.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;

public interface LifecycleDelegate {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Activity delegator);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStop();

}
