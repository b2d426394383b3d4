/*
 * Drives the splash update flow: offerUpdate raises the server's version and taps the update
 * button, waitForOtherApp takes intents meant for other apps in the order they were sent, and each
 * test checks the settings or installer intent and compares the saved file byte for byte with the
 * expected APK.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app update from the splash: Wi-Fi check, download, installer. */
public class AppUpdateTest extends AppTestBase {

    private static final File UPDATE = new File("target/plugins/update.apk");

    private Activity offerUpdate(boolean forced, boolean wifi) throws Exception {
        AndroidHost.grantPermissions();
        if (wifi) {
            // A connected Wi-Fi network lets the download start without the mobile-data warning;
            // otherwise the default network counts as not Wi-Fi.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
        }
        JsonObject version = server.data.getAsJsonObject("version");
        // Version code 2 and name 2.0 mark a newer release; the name reappears in the saved file
        // name Valmelor-2.0.apk.
        version.addProperty("version_code", 2);
        version.addProperty("version_name", "2.0");
        version.addProperty("force_update", forced);
        Activity splash = AndroidHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitForText("更新");
        clickDialogButton("更新");
        return splash;
    }

    private static File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Valmelor-2.0.apk");
    }

    private static Intent waitForOtherApp(String action) throws Exception {
        assertTrue(action, AndroidHost.waitFor(() -> !AndroidHost.otherApps.isEmpty()));
        // Taking the oldest intent lets a test await settings first and then the installer.
        Intent intent = AndroidHost.otherApps.remove(0);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void onMobileDataTheUpdateDownloadsAfterAWarningAndInstallsOnceInstallsAreAllowed() throws Exception {
        // With unknown-source installs refused, the app must send the user to settings before
        // installing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        Activity splash = offerUpdate(false, false);
        waitForText("WIFI未连接，是否使用移动网络下载？");
        clickDialogButton("继续下载");

        Intent settings = waitForOtherApp(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertEquals("package:com.h5.wdcq.valmelor", settings.getDataString());
        // The file is complete by the time settings open, so the download finishes before the
        // install permission is asked.
        assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(downloaded().toPath()));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers RESULT_OK for request 222 as if the user came back from settings with installs
        // now allowed; the installer intent must follow.
        shadowOf(splash).callOnActivityResult(222, Activity.RESULT_OK, null);
        Intent install = waitForOtherApp(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes out as a FileProvider content Uri under the download path, not as a file
        // Uri.
        assertEquals("content://com.h5.wdcq.valmelor.KYGameSdk.FileProvider/download/Valmelor-2.0.apk",
                install.getDataString());
        // Without the read grant the installer could not open that content Uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        waitForText("正在安装新版本...");
        // Pressing back on the installing screen ends the process; the test's security manager
        // turns exit(0) into the exception that assertExits expects.
        assertExits(splash::onBackPressed);
    }

    @Test
    public void onWifiAForcedUpdateDownloadsAndInstallsAtOnceAndBackThenEndsTheApp() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity splash = offerUpdate(true, true);
        waitForOtherApp(Intent.ACTION_VIEW);
        assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(downloaded().toPath()));
        waitForText("正在安装新版本...");
        assertExits(splash::onBackPressed);
    }

    @Test
    public void aFailedDownloadIsRetriedByATap() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        File late = new File("target/plugins/late.apk");
        // The URL points at a file that is created only after the failure is shown, so the first
        // attempt fails.
        server.data.getAsJsonObject("version").addProperty("download_url", "/files/late.apk");
        try {
            Activity splash = offerUpdate(false, true);
            waitForText("下载失败，轻触屏幕重试。");

            // Creating the file now lets the retry triggered by the tap succeed.
            Files.copy(UPDATE.toPath(), late.toPath());
            ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Installs stay refused, so the settings intent marks the retried download as
            // finished.
            waitForOtherApp(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(downloaded().toPath()));
        } finally {
            late.delete();
        }
    }

    @Test
    public void theDownloadStopsWhenTheUserLeavesAndStartsAgainOnReturn() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        byte[] apk = Files.readAllBytes(UPDATE.toPath());
        AtomicBoolean left = new AtomicBoolean();
        // a server of byte ranges that sends no more than the first half of the update until the user has left
        List<Socket> connections = new ArrayList<>();
        try (ServerSocket halfway = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    // Serves one connection at a time until closing the ServerSocket makes accept
                    // throw, which ends the thread.
                    while (true) {
                        Socket socket = halfway.accept();
                        // The list is also read by the test thread in the finally block.
                        synchronized (connections) {
                            connections.add(socket);
                        }
                        // ISO-8859-1 maps each header byte to one char, so header text round-trips
                        // exactly.
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                        int from = 0;
                        int to = apk.length - 1;
                        for (String line = request.readLine(); !line.isEmpty(); line = request.readLine()) {
                            if (line.startsWith("Range: bytes=")) {
                                String[] range = line.substring(13).split("-");
                                from = Integer.parseInt(range[0]);
                                // A header like bytes=1000- splits into one element, because split
                                // drops trailing empty strings, so to stays at the last byte.
                                to = range.length > 1 ? Integer.parseInt(range[1]) : to;
                            }
                        }
                        OutputStream out = socket.getOutputStream();
                        // Every reply is 206 with a Content-Length for the full requested range,
                        // even when fewer bytes follow, so the client keeps waiting for the rest.
                        out.write(("HTTP/1.1 206 Partial Content\r\nConnection: close\r\nContent-Length: " + (to + 1 - from)
                                + "\r\nContent-Range: bytes " + from + "-" + to + "/" + apk.length + "\r\n\r\n").getBytes("ISO-8859-1"));
                        // Example with a 2000-byte APK: before leaving, a request from 0 gets
                        // min(2000, 1000) - 0 = 1000 bytes; afterwards, bytes=1000-1999 gets
                        // min(2000, 2000) - 1000 = 1000 more.
                        out.write(apk, from, Math.min(to + 1, left.get() ? apk.length : apk.length / 2) - from);
                        // The socket stays open after the short body, which holds the download
                        // mid-transfer.
                        out.flush();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            String url = "http://127.0.0.1:" + halfway.getLocalPort() + "/update.apk";
            server.data.getAsJsonObject("version").addProperty("download_url", url);
            offerUpdate(false, true);
            waitForText("新版本下载中…");
            String dir = downloaded().getParent();
            assertTrue(AndroidHost.waitFor(() -> {
                BreakpointInfo received = StatusUtil.getCurrentInfo(url, dir, downloaded().getName());
                // Waiting until okdownload's saved offset equals exactly half shows the stalled
                // transfer took every byte that was sent.
                return received != null && received.getTotalOffset() == apk.length / 2;
            }));

            AndroidHost.leave();
            // The download must have stopped, not merely stalled on the open socket, before the
            // rest is released.
            assertTrue(AndroidHost.waitFor(() ->
                    StatusUtil.getStatus(url, dir, downloaded().getName()) != StatusUtil.Status.RUNNING));
            // Set only after the stop, so the first connection, which is still open, can never
            // receive the second half.
            left.set(true);

            AndroidHost.comeBack();
            waitForOtherApp(Intent.ACTION_VIEW);
            // A full-file match shows the resumed half was appended at the right offset.
            assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        } finally {
            // Closing every accepted socket, including the stalled one, releases them; the try
            // block closing the ServerSocket ends the serving thread.
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }
}
