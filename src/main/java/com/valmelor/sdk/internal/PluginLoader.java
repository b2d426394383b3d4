/*
 * Loads plugin APKs already saved in the app-private plugins directory, with no download or
 * version check. Each public entry loads the base plugin first and the named plugin second.
 * Because of &&, a base failure skips the second load and returns false.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;

/**
 * 加载插件
 */
public final class PluginLoader {

    private PluginLoader() {}

    public static boolean loadLoginPlugin(Context context) {
        return  loadBasePlugin(context) && loadPlugin(context, "login");
    }

    /**
     * The path "<name>.apk" in the "plugins" directory matches where PluginDownloadTask saves its
     * files. Any exception, such as a missing file, is logged and gives false.
     */
    private static boolean loadPlugin(Context context, String pluginName) {
        try {
            File plugin = new File(getPluginDir(context), pluginName + ".apk");
            PluginManager.getInstance(context).loadPlugin(plugin);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean loadPayPlugin(Context context) {
        return loadBasePlugin(context) && loadPlugin(context, "pay");
    }

    public static boolean loadCenterPlugin(Context context) {
        return loadBasePlugin(context) && loadPlugin(context, "center");
    }

    private static boolean loadBasePlugin(Context context) {

        // A base plugin already in PluginManager counts as success without touching the disk.
        LoadedPlugin basePlugin = PluginManager.getInstance(context).getLoadedPlugin(SdkConstants.PLUGIN_BASE_PACKAGE);
        if (basePlugin != null) {
            return true;
        }

        File plugin = new File(getPluginDir(context), "base.apk");

        // With no base.apk on disk, the result is false, and the caller skips its named plugin.
        if (plugin.exists()) {
            try {
                PluginManager.getInstance(context).loadPlugin(plugin);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static File getPluginDir(Context context) {
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }

}
