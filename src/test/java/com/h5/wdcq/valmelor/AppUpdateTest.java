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

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app update from the splash: Wi-Fi check, download, installer (job 5). */
public class AppUpdateTest extends AppTestBase {

    private static final File UPDATE = new File("target/plugins/update.apk");

    private Activity offerUpdate(boolean forced, boolean wifi) throws Exception {
        AndroidHost.grantPermissions();
        if (wifi) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
        }
        JsonObject version = server.data.getAsJsonObject("version");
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
        Intent intent = AndroidHost.otherApps.remove(0);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void onMobileDataTheUpdateDownloadsAfterAWarningAndInstallsOnceInstallsAreAllowed() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        Activity splash = offerUpdate(false, false);
        waitForText("WIFI未连接，是否使用移动网络下载？");
        clickDialogButton("继续下载");

        Intent settings = waitForOtherApp(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertEquals("package:com.h5.wdcq.valmelor", settings.getDataString());
        assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(downloaded().toPath()));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(splash).callOnActivityResult(222, Activity.RESULT_OK, null);
        Intent install = waitForOtherApp(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.h5.wdcq.valmelor.KYGameSdk.FileProvider/download/Valmelor-2.0.apk",
                install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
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
        server.data.getAsJsonObject("version").addProperty("download_url", "/files/late.apk");
        try {
            Activity splash = offerUpdate(false, true);
            waitForText("下载失败，轻触屏幕重试。");

            Files.copy(UPDATE.toPath(), late.toPath());
            ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
            waitForOtherApp(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(downloaded().toPath()));
        } finally {
            late.delete();
        }
    }

    @Test
    public void theDownloadStopsWhenTheUserLeavesAndStartsAgainOnReturn() throws Exception {
        // a server that takes the download's connections and never answers
        List<Socket> connections = new ArrayList<>();
        try (ServerSocket stalled = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = stalled.accept();
                        synchronized (connections) {
                            connections.add(socket);
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            server.data.getAsJsonObject("version").addProperty("download_url",
                    "http://127.0.0.1:" + stalled.getLocalPort() + "/update.apk");
            offerUpdate(false, true);
            waitForText("新版本下载中…");
            assertTrue(AndroidHost.waitFor(() -> connections.size() == 1));

            String url = "http://127.0.0.1:" + stalled.getLocalPort() + "/update.apk";
            String dir = downloaded().getParent();
            assertEquals(StatusUtil.Status.RUNNING, StatusUtil.getStatus(url, dir, downloaded().getName()));

            AndroidHost.leave();
            assertTrue(AndroidHost.waitFor(() ->
                    StatusUtil.getStatus(url, dir, downloaded().getName()) != StatusUtil.Status.RUNNING));

            AndroidHost.comeBack();
            assertTrue(AndroidHost.waitFor(() -> connections.size() == 2));
        } finally {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }
}
