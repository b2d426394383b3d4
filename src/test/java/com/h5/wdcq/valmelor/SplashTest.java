/*
 * Walks through the launch path on KYSplashDelegtor. It covers the permission rationale and
 * request (code 233), the network check, the update check against the server's version data, and
 * plugin loading, ending in MainActivity. version() and plugin(i) edit the server's data, and the
 * edits take effect only for a splash started afterwards. On a failure, the tests check the alert
 * or toast, then either expect the app to exit or fix the data and tap the screen to retry. The
 * last test calls PluginDownloadTask directly to check which source each plugin is taken from.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.didi.virtualapk.PluginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.PluginDownloadTask;
import com.valmelor.sdk.internal.PluginLoadListener;
import com.valmelor.sdk.delegate.KYSplashDelegtor;
import com.valmelor.sdk.internal.SdkProxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Splash, update check and plugin loading. */
public class SplashTest extends AppTestBase {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity startSplash() throws Exception {
        // Starts the app as a launcher would, through its launch intent.
        return AndroidHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private JsonObject version() {
        return server.data.getAsJsonObject("version");
    }

    private JsonObject plugin(int index) {
        return version().getAsJsonArray("plugins").get(index).getAsJsonObject();
    }

    private static void tapScreen(Activity splash) {
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private void assertGameStarted(Activity splash) throws Exception {
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() instanceof MainActivity));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsLeadThroughUpdateCheckAndPluginsToTheGame() throws Exception {
        // force_login in the version data is carried over to SdkProxy.isForceLogin().
        version().addProperty("force_login", true);
        Activity splash = startSplash();
        waitForText("资源加载中…");
        // Confirming the rationale dialog leads to the permission request.
        clickDialogButton("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(233, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Robolectric does not answer the request by itself, so the result callback is called with
        // both permissions granted.
        splash.onRequestPermissionsResult(233, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertGameStarted(splash);
        assertTrue(SdkProxy.getInstance().isForceLogin());
        File plugins = app.getDir("plugins", Context.MODE_PRIVATE);
        // All four plugins are loaded, each looked up by its package name.
        for (String name : new String[]{"base", "login", "pay", "center"}) {
            assertNotNull(name, PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin." + name));
        }
        // base came from the app's assets, the others from the server
        assertArrayEquals(Files.readAllBytes(new File("target/assets/plugins/base").toPath()),
                Files.readAllBytes(new File(plugins, "base.apk").toPath()));
        // login.apk in the plugins dir is byte-for-byte the server's copy.
        assertArrayEquals(Files.readAllBytes(new File("target/plugins/login.apk").toPath()),
                Files.readAllBytes(new File(plugins, "login.apk").toPath()));
    }

    @Test
    public void refusedPermissionsEndTheApp() throws Exception {
        startSplash();
        waitForText("拒绝");
        // Refusing at the rationale ends the app.
        assertExits(() -> clickDialogButton("拒绝"));

        Activity splash = startSplash();
        clickDialogButton("确定");
        // One denied permission out of two is enough for the refusal alert.
        splash.onRequestPermissionsResult(233, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitForText("权限被拒绝，游戏无法运行。");
        assertExits(() -> clickDialogButton("确定"));
    }

    @Test
    public void theSplashMadeAgainShowsItsAlertOnceAndItWorks() throws Exception {
        // the screen turned while the rationale showed
        Robolectric.buildActivity(KYSplashDelegtor.class).setup().recreate();
        // After recreation, exactly one dialog is showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertExits(() -> clickDialogButton("拒绝"));
    }

    @Test
    public void withoutNetworkAnAlertEndsTheApp() throws Exception {
        AndroidHost.grantPermissions();
        // A null active network counts as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startSplash();
        waitForText("当前无网络连接，请检查后重试。");
        assertExits(() -> clickDialogButton("确定"));
    }

    @Test
    public void aFailedUpdateCheckIsRetriedByATap() throws Exception {
        AndroidHost.grantPermissions();
        // A release_id the server doesn't match makes the update check fail, and restoring 2001
        // lets a tap retry it.
        server.data.getAsJsonObject("game").addProperty("release_id", 9999);
        Activity splash = startSplash();
        waitForText("资源加载失败，轻触屏幕重试。");
        assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());

        server.data.getAsJsonObject("game").addProperty("release_id", 2001);
        tapScreen(splash);
        assertGameStarted(splash);
    }

    @Test
    public void aNewerVersionAsksForTheUpdate() throws Exception {
        AndroidHost.grantPermissions();
        // Version code 2 is newer than the app's release version 1. An update that isn't forced
        // can be declined, and the game still starts.
        version().addProperty("version_code", 2);
        Activity splash = startSplash();
        waitForText("游戏有更新，是否需要更新？");
        clickDialogButton("取消");
        assertGameStarted(splash);
        // The game is closed first, so the next startSplash begins with no activity on top.
        AndroidHost.top().finish();
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.top() == null));

        // When the update is forced, declining it ends the app.
        version().addProperty("force_update", true);
        startSplash();
        waitForText("游戏有更新，若取消更新将无法进入游戏。");
        assertExits(() -> clickDialogButton("取消"));

        // An empty download_url gives its own alert, which ends the app.
        version().addProperty("download_url", "");
        startSplash();
        waitForText("连联系商务填写游戏信息");
        assertExits(() -> clickDialogButton("确定"));
    }

    @Test
    public void aPluginThatFailsToLoadIsRetriedByATap() throws Exception {
        AndroidHost.grantPermissions();
        // Index 2 is the third plugin in the server's list. A missing file fails the load;
        // restoring its URL lets a tap retry it.
        plugin(2).addProperty("download_url", "/files/missing.apk");
        Activity splash = startSplash();
        waitForText("资源加载失败，轻触屏幕重试。");
        assertEquals("资源加载失败", ShadowToast.getTextOfLatestToast());

        plugin(2).addProperty("download_url", "/files/pay.apk");
        tapScreen(splash);
        assertGameStarted(splash);
    }

    @Test
    public void withPluginsSwitchedOffTheGameStartsAtOnce() throws Exception {
        AndroidHost.grantPermissions();
        // With KY_PLUGIN_ENABLED false, no plugin is copied or downloaded, and the game starts
        // directly.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("KY_PLUGIN_ENABLED", false);
        Activity splash = startSplash();
        assertGameStarted(splash);
        assertEquals(0, app.getDir("plugins", Context.MODE_PRIVATE).list().length);
    }

    @Test
    public void eachPluginComesFromTheFirstSourceThatHasItNewEnough() throws Exception {
        // base is already loaded before the task runs, and login and center are installed as local
        // copies.
        PluginManager.getInstance(app).loadPlugin(new File("target/plugins/base.apk"));
        installPlugins("login", "center");
        String url = server.address() + "/files/";
        // Gson reads the unquoted names leniently. Only center asks for version 2, above its local
        // copy.
        List<Version.Plugin> plugins = new Gson().fromJson("[{name:base,version:1,download_url:'" + url + "missing.apk'},"
                + "{name:login,version:1,download_url:'" + url + "missing.apk'},"
                + "{name:pay,version:1,download_url:'" + url + "pay.apk'},"
                + "{name:center,version:2,download_url:'" + url + "center.apk'}]",
                new TypeToken<List<Version.Plugin>>() { }.getType());
        List<String> progress = new ArrayList<>();
        Boolean[] result = new Boolean[1];
        PluginDownloadTask task = new PluginDownloadTask(app);
        // The listener records progress messages and the final result so the test can assert them.
        task.setListener(new PluginLoadListener() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[0] = false;
            }

            @Override
            public void onProgress(String msg) {
                progress.add(msg);
            }
        });
        task.loadPlugins(plugins);

        assertTrue(AndroidHost.waitFor(() -> result[0] != null));
        assertTrue(result[0]);
        // base was loaded already, login's local copy is new enough, pay is downloaded, and so is
        // center, whose local copy is older than the server's
        assertEquals(Arrays.asList("开始加载login模块", "开始更新pay模块", "开始加载pay模块", "开始更新center模块", "开始加载center模块"),
                progress);
        // base was already loaded, so its file is never copied into the plugins dir.
        assertFalse(new File(app.getDir("plugins", Context.MODE_PRIVATE), "base.apk").exists());
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin.center"));
    }
}
