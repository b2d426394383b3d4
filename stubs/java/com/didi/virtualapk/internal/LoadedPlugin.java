/*
 * Stand-in for VirtualAPK's LoadedPlugin (see PluginManager): a plugin APK that was loaded.
 */
package com.didi.virtualapk.internal;

import java.io.File;

public class LoadedPlugin {

    private final String packageName;
    private final File location;

    public LoadedPlugin(String packageName, File location) {
        this.packageName = packageName;
        this.location = location;
    }

    @Override
    public String toString() {
        return packageName + " (" + location + ")";
    }
}
