/*
 * Checks the SDK's reports: game time sent on each pause, crash logs written and uploaded later,
 * role info, and the stats dispatcher without modules. playedFor and carried reach into
 * GameDurationStats' private static fields by reflection. playedFor backdates the resume time, and
 * carried reads the milliseconds still waiting to be sent. The local server records what it
 * accepted in gameSeconds, crashLogs and roles, and the assertions read those records.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.format.DateFormat;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.internal.crash.CrashHandler;
import com.valmelor.sdk.internal.crash.CrashLogReporter;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Game time, crash logs, role info and stats. */
public class ReportsTest extends AppTestBase {

    /** The game is in front and has been for that long. */
    private static void playedFor(long millis) throws Exception {
        // Resuming comes first; resumeTimeMillis is then moved millis into the past, so the next
        // pause measures that much play.
        AndroidHost.comeBack();
        setStatic("com.valmelor.sdk.internal.stats.GameDurationStats", "resumeTimeMillis",
                System.currentTimeMillis() - millis);
    }

    @Test
    public void eachPauseReportsTheTimePlayedAndCarriesWhatWasNotAccepted() throws Exception {
        loggedInGame();
        String user = KYGameSdk.loggedUser().getUserId();
        // Two 3 s stretches: the first stays carried because it is under 5 s, and the second sends
        // 3000 + 3000 ms, which is 6 s.
        playedFor(3000);
        AndroidHost.leave();
        playedFor(3000);
        AndroidHost.leave();
        // under 5 s waits for the next pause; the carry is cleared once the server accepts
        assertTrue(AndroidHost.waitFor(() -> Integer.valueOf(6).equals(server.gameSeconds.get(user)) && carried() == 0));

        // Replacing the stored session makes the server refuse the next report. put returns the
        // old session so it can be restored.
        String session = server.sessions.put(user, "expired");
        playedFor(5000);
        AndroidHost.leave();
        // No event marks the refused report, so the test simply waits 2 s.
        long answered = System.nanoTime() + 2_000_000_000L;
        AndroidHost.waitFor(() -> System.nanoTime() > answered);
        // Still 6: the refused 5 s were not counted.
        assertEquals(Integer.valueOf(6), server.gameSeconds.get(user));
        server.sessions.put(user, session);
        playedFor(5000);
        AndroidHost.leave();
        // the refused 5 s come with the next report
        assertTrue(AndroidHost.waitFor(() -> Integer.valueOf(16).equals(server.gameSeconds.get(user))));
    }

    private static long carried() {
        try {
            // The field is private and static, hence setAccessible and getLong(null).
            Field field = Class.forName("com.valmelor.sdk.internal.stats.GameDurationStats").getDeclaredField("accumulatedDurationMs");
            field.setAccessible(true);
            return field.getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aCrashIsLoggedAndPassedOnAndItsLogIsUploadedAtTheNextStart() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // A recording handler is installed before CrashHandler, so the test can see that the crash
        // is passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        CrashHandler.install(app);
        IllegalStateException crash = new IllegalStateException("boom");
        // The minute is taken just before the crash, to match the timestamp that starts the log.
        String minute = DateFormat.format("yyyy-MM-dd HH:mm:", System.currentTimeMillis()).toString();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);

        // The logs sit in a "crash" folder beside the Downloads folder, inside the app's external
        // files directory.
        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParentFile(), "crash");
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.startsWith(minute));
        assertTrue(log, log.contains("App Version: 1.0-1\n") && log.contains("OS Version: ")
                && log.contains("Vendor: ") && log.contains("Model: ") && log.contains("CPU ABI: ")
                && log.contains("java.lang.IllegalStateException: boom"));

        // A log is deleted once its upload is done, so an empty folder means every log was sent.
        CrashLogReporter.reportCrashes(app);
        assertTrue(AndroidHost.waitFor(() -> dir.listFiles().length == 0));
        assertTrue(server.crashLogs.contains(log));
        // an empty log is sent too: its empty field drops out of the form
        assertTrue(new File(dir, "1.log").createNewFile());
        CrashLogReporter.reportCrashes(app);
        assertTrue(AndroidHost.waitFor(() -> dir.listFiles().length == 0));
    }

    @Test
    public void theRoleIsReportedOnlyForALoggedUser() throws Exception {
        RoleInfo role = new RoleInfo("s1", "server one", "r1", "hero", 10);
        // This report comes before any login, so the server never records it.
        KYGameSdk.reportRoleInfo(role);
        loggedInGame();
        KYGameSdk.reportCreatedRole(role);
        KYGameSdk.reportEnterGame("r1");
        KYGameSdk.reportRoleInfo(role);

        assertTrue(AndroidHost.waitFor(() -> !server.roles.isEmpty()));
        Map<String, String> reported = server.roles.get(0);
        // isid is the release id 2001 from the manifest, and issue_uid is the logged user's id.
        assertEquals("2001", reported.get("isid"));
        assertEquals(KYGameSdk.loggedUser().getUserId(), reported.get("issue_uid"));
        assertEquals("r1", reported.get("roleID"));
        assertEquals("server one", reported.get("serverName"));
        assertEquals("10", reported.get("roleLevel"));
        // Of all the calls made after login, the server records exactly one role entry.
        assertEquals(1, server.roles.size());
    }

    @Test
    public void withoutStatsModulesEveryEventIsANoOp() {
        // The test passes if none of these calls throws, including the two with a null argument.
        KYSDKStatsDispatcher stats = KYSDKStatsDispatcher.get();
        stats.init(app);
        stats.onAppStart();
        stats.onLogged();
        stats.onRegister();
        stats.onPay(600);
        stats.onGameResume(null);
        stats.onGamePause(null);
    }
}
