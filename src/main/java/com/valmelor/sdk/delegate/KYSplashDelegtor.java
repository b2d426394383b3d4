/*
 * Hosts the splash screen as an activity that forwards its lifecycle, back-key, permission and
 * activity-result callbacks to a splash delegate obtained from KYInnerApi. If a game activity
 * already exists when this one is created, it finishes at once and makes no delegate. In that case
 * every later callback sees a null delegate, and the null checks skip the forwarding.
 */
package com.valmelor.sdk.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.Logger;

public final class KYSplashDelegtor extends FragmentActivity {

    private static final String TAG = "KYSplashDelegtor";

    /**
     * Null until onCreate creates it, null again after onDestroy, and never set when the activity
     * finishes early.
     */
    private KYSplashDelegate mDelegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the splash by itself; only the
        // delegate decides what happens.
        if (mDelegate != null) {
            mDelegate.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断游戏页面是否已经被创建
        if (KYInnerApi.getInstance().getGameActivity() != null) {
            Logger.d(TAG, "onCreate: 游戏界面存在，不加载闪屏。");
            // The return after finish keeps a closing activity from creating and starting a
            // delegate.
            finish();
            return;
        }
        mDelegate = KYInnerApi.newSplashDelegate();
        mDelegate.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        // Cleared so that a callback arriving after destruction is skipped by the null checks.
        mDelegate = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDelegate != null) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mDelegate != null) {
            mDelegate.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDelegate != null) {
            mDelegate.onStop();
        }
    }

}
