/*
 * Checks what KYInnerApi and the internal helpers offer to plugins: ids and keys read from the
 * manifest, the floater lifecycle tied to the game activity and the login, stopping local
 * services, TaskExecutors threading, and ManifestDoctor's checks. The floater in the second test
 * appends one entry per callback to calls, so the exact order of callbacks can be asserted. The
 * manifest test edits the package info that Robolectric holds in place, then runs the check again
 * after each removal.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.internal.ManifestDoctor;
import com.valmelor.sdk.internal.TaskExecutors;
import com.valmelor.sdk.internal.floater.KYFloater;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the SDK offers its plugins. */
public class PluginApiTest extends AppTestBase {

    @Test
    public void idsAndKeysComeFromTheManifest() {
        KYInnerApi api = KYInnerApi.getInstance();
        // These values come from the test app's manifest metadata; 2001 and release version 1 are
        // relied on by other tests too.
        assertEquals(1001, api.appId());
        assertEquals("sampleappkey1001", api.appKey());
        assertEquals(2001, api.releaseId());
        assertEquals("samplereleasekey", api.releaseKey());
        assertEquals(1, api.releaseVersion());
    }

    @Test
    public void aRegisteredFloaterFollowsTheGameAndTheLogin() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each override appends its own name, with show also naming the activity it was shown on.
        KYFloater floater = new KYFloater() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void removed() {
                calls.add("removed");
            }

            @Override
            public void show(Activity activity) {
                calls.add("show " + activity.getClass().getSimpleName());
            }

            @Override
            public void toggle() {
                calls.add("toggle");
            }

            @Override
            public void update() {
                calls.add("update");
            }
        };
        KYInnerApi api = KYInnerApi.getInstance();
        // No game activity is known before one has been created.
        assertNull(api.getGameActivity());
        MainActivity game = loggedInGame();
        assertSame(game, api.getGameActivity());
        api.registerFloaterImpl(floater);
        // The login callback shows the registered floater on the game activity, giving "show
        // MainActivity".
        api.onLoginSuccess(com.valmelor.sdk.KYGameSdk.loggedUser());
        api.floaterToggle();
        api.updateFloater();
        // Leaving and returning produce "pause" and then "resume" on the floater.
        AndroidHost.leave();
        AndroidHost.comeBack();
        // Logging out removes the floater, which ends the list with "removed".
        api.logout();
        assertEquals(Arrays.asList("show MainActivity", "toggle", "update", "pause", "resume", "removed"), calls);

        calls.clear();
        // After registering again, finishing the game clears getGameActivity and removes the
        // floater. Only the last call is checked, since other callbacks may come before it.
        api.registerFloaterImpl(floater);
        game.finish();
        assertTrue(AndroidHost.waitFor(() -> api.getGameActivity() == null));
        assertEquals(Collections.singletonList("removed"), calls.subList(calls.size() - 1, calls.size()));
    }

    @Test
    public void localServicesAreStopped() {
        // The two services are stopped in a fixed order: the heartbeat service first, then
        // VirtualAPK's LocalService.
        KYInnerApi.getInstance().stopLocalServices(app);
        assertEquals("com.valmelor.sdk.plugin.service.HeartbeatService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("com.didi.virtualapk.delegate.LocalService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tasksRunInTheBackgroundOrLaterOnTheMainThread() throws Exception {
        Thread[] ran = new Thread[2];
        TaskExecutors.runInBackground(() -> ran[0] = Thread.currentThread());
        TaskExecutors.runOnMainThread(() -> ran[1] = Thread.currentThread());
        // runOnMainThread posts the task instead of running it inline, even though the test itself
        // runs on the main looper's thread.
        assertNull(ran[1]);
        assertTrue(AndroidHost.waitFor(() -> ran[0] != null && ran[1] != null));
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
        assertSame(Looper.getMainLooper().getThread(), ran[1]);
    }

    @Test
    public void theManifestCheckNamesWhatIsMissing() {
        // The app's manifest as built passes the check.
        assertTrue(ManifestDoctor.checkManifest(app));

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<ActivityInfo> others = new ArrayList<>();
        // Every activity except KYSplashDelegtor is kept, so only that declaration goes missing.
        for (ActivityInfo activity : info.activities) {
            if (!activity.name.endsWith("KYSplashDelegtor")) {
                others.add(activity);
            }
        }
        info.activities = others.toArray(new ActivityInfo[0]);
        assertFalse(ManifestDoctor.checkManifest(app));
        assertEquals("manifest-activity中缺少KYSplashDelegtor声明", ShadowToast.getTextOfLatestToast());

        // The splash activity is still missing here, yet the latest toast names the removed meta
        // key.
        info.applicationInfo.metaData.remove("XK_FX_KEY");
        assertFalse(ManifestDoctor.checkManifest(app));
        assertEquals("manifest-meta中缺少XK_FX_KEY声明", ShadowToast.getTextOfLatestToast());
    }
}
