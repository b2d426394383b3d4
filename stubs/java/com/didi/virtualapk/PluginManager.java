/*
 * Stand-in for VirtualAPK's PluginManager, which no registry serves. It keeps, per process, the
 * plugins that were loaded, by the package name read from each plugin APK; no plugin code or
 * resources are loaded (the plugin stand-ins' activities are on the classpath).
 */
package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    private static volatile PluginManager sInstance;

    private final Context context;
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    public static PluginManager getInstance(Context base) {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager(base);
                }
            }
        }
        return sInstance;
    }

    /**
     * The real framework hooks the system services here; the stand-in has nothing to hook.
     */
    public void init() {
    }

    /**
     * @throws IOException when the file is missing or is not an APK
     */
    public void loadPlugin(File apk) throws IOException {
        if (!apk.isFile()) {
            throw new FileNotFoundException(apk.getAbsolutePath());
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            throw new IOException("not an APK: " + apk.getAbsolutePath());
        }
        plugins.put(info.packageName, new LoadedPlugin(info.packageName, apk));
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        return packageName == null ? null : plugins.get(packageName);
    }
}
