/*
 * Holds SDK-wide constants: the log tag, service endpoints and host, the package names of the four
 * plugins, and a shared interval in milliseconds.
 */
package com.valmelor.sdk.internal;

public final class SdkConstants {

    public static final String TAG = "KYGameSdk";
    public static final String FX_BASE_URL = "https://fx.sdk.example/";
    public static final String GAME_DURATION_URL = "https://api.sdk.example/userinfoingame/gameDuration";
    public static final String CRASH_REPORT_URL = "https://api.sdk.example/userinfoingame/crash";

    //插件相关配置
    public static final String PLUGIN_BASE_PACKAGE = "com.valmelor.sdk.plugin.base";
    /**
     * The plugin package names are the keys used to look up already-loaded plugins in
     * PluginManager, in PluginDownloadTask and, for base, in PluginLoader.
     */
    public static final String PLUGIN_LOGIN_PACKAGE = "com.valmelor.sdk.plugin.login";
    public static final String PLUGIN_PAY_PACKAGE = "com.valmelor.sdk.plugin.pay";
    public static final String PLUGIN_CENTER_PACKAGE = "com.valmelor.sdk.plugin.center";
    public static final int INTERVAL_MILLIS = 500;
    public static final String FX_HOST = "fx.sdk.example";

}
