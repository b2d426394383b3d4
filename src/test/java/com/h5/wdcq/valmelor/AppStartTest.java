/*
 * Starts the app as the launcher would and checks that start-up wired the SDK together, then that
 * the splash screen shows its image, its loading text and its permission request.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.didi.virtualapk.PluginManager;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.delegate.KYSplashDelegtor;
import com.valmelor.sdk.internal.SdkProxy;
import com.valmelor.sdk.internal.crash.CrashHandler;
import com.valmelor.sdk.widget.ShimmerImageView;

import org.junit.Test;

import java.lang.reflect.Field;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndItsSplashScreenShows() throws Exception {
        assertTrue(app instanceof App);
        assertSame(app, App.getContext());
        assertSame(app, KYInnerApi.getInstance().appContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // pluginManager is private, so reflection reads it to confirm the proxy holds the app's
        // own PluginManager.
        Field plugins = SdkProxy.class.getDeclaredField("pluginManager");
        plugins.setAccessible(true);
        assertSame(PluginManager.getInstance(app), plugins.get(SdkProxy.getInstance()));

        Activity splash = AndroidHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(AndroidHost.top() instanceof KYSplashDelegtor);
        // The ShimmerImageView must already carry a bitmap when the splash opens.
        assertTrue(((ImageView) views(splash.getWindow().getDecorView(), ShimmerImageView.class).get(0))
                .getDrawable() instanceof BitmapDrawable);
        waitForText("资源加载中…");
        // Without granted permissions the splash asks for phone state and storage access; the
        // string must match exactly, including its CRLF and tabs.
        waitForText("为保证游戏正常运行，请授予以下权限：\r\n\t\t-读取手机状态\r\n\t\t-读写外部存储");
    }
}
