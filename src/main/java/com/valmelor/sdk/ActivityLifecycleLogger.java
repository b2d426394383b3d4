/*
 * Logs every activity lifecycle callback at debug level under the KYGameSdk tag, one line per
 * event naming the callback and the activity's canonical class name. One instance is created
 * eagerly and exposed through getInstance, and the private constructor blocks any other, so
 * whoever registers it with the Application gets the one shared logger. It holds no state and
 * changes nothing about the activities it sees.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks{

    private static final String TAG = "KYGameSdk";

    private static ActivityLifecycleLogger instance = new ActivityLifecycleLogger();

    public static ActivityLifecycleLogger getInstance() {
        return instance;
    }

    private ActivityLifecycleLogger() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getCanonicalName returns null for anonymous or local activity classes, so such
        // activities are logged as "null".
        Log.d(TAG, "onActivityCreated: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity.getClass().getCanonicalName());
    }

}
