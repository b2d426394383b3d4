/*
 * Checks that the two installers hand an APK to the system installer by starting an ACTION_VIEW
 * intent from the activity, and that the provider-based one returns false for a file it cannot
 * expose.
 */
package com.valmelor.sdk.delegate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import com.h5.wdcq.valmelor.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The installers of the older API levels (API 35 takes the unknown-sources one). */
public class ApkInstallersTest extends AppTestBase {

    @Test
    public void eachInstallerOpensTheSystemInstallerOrSaysItCouldNot() {
        // Puts the public directories, Download among them, inside external storage, where the
        // provider's paths expect them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.apk");

        assertTrue(new LegacyInstaller().installApk(activity, apk));
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // the last call started.
        Intent legacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, legacy.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), legacy.getDataString());

        assertTrue(new FileProviderInstaller().installApk(activity, apk));
        Intent viaProvider = shadowOf(activity).getNextStartedActivity();
        // The Download directory maps to the "download" segment under the app's FileProvider
        // authority, and the package-archive MIME type is set on the intent.
        assertEquals("content://com.h5.wdcq.valmelor.KYGameSdk.FileProvider/download/a.apk", viaProvider.getDataString());
        assertEquals("application/vnd.android.package-archive", viaProvider.getType());

        // a file outside the provider's paths
        assertFalse(new FileProviderInstaller().installApk(activity, new File(activity.getFilesDir(), "a.apk")));
    }
}
