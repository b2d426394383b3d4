/*
 * Reads SDK settings from the host app's manifest meta-data through MetaUtils and chooses the
 * delegate classes the SDK creates. Ids and keys are fetched on first request and cached in
 * fields, and a negative number or null string throws IllegalArgumentException. Each delegate
 * getter turns the configured class name, or the built-in class when the entry is absent or
 * "default", into an object through KYUtils.newInstance. setContext must be called before any
 * instance getter, since every lookup reads from that context.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.valmelor.sdk.delegate.KYApplicationDelegate;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.MetaUtils;

public final class MetaConfig {

    private static final String TAG = "KYSDKConfig";
    private static final String DEFAULT_DELEGATE_NAME = "default";
    private static final String APPLICATION_DELEGATE_IMPL = "com.valmelor.sdk.delegate.impl.KYApplicationDelegateImpl";
    private static final String SPLASH_DELEGATE_IMPL = "com.valmelor.sdk.delegate.impl.KYSplashDelegateImpl";
    private static final String GAME_DELEGATE_IMPL = "com.valmelor.sdk.delegate.impl.KYGameDelegateImpl";
    private static final String SPLASH_IMAGE_KEY = "KY_SPLASH_IMAGE";
    private static final String APP_ID_KEY = "VALMELOR_ID";
    private static final String APP_KEY_KEY = "VALMELOR_KEY";
    private static final String FX_ID_KEY = "XK_FX_ID";
    private static final String FX_KEY_KEY = "XK_FX_KEY";
    private static final String RELEASE_VERSION_KEY = "KY_RELEASE_VERSION";
    private static final String PLUGIN_ENABLED_KEY = "KY_PLUGIN_ENABLED";
    private static final String APP_DELEGATE_KEY = "KY_APP_DELEGATE";
    private static final String SPLASH_DELEGATE_KEY = "KY_SPLASH_DELEGATE";
    private static final String GAME_DELEGATE_KEY = "KY_GAME_DELEGATE";

    /**
     * Set through setContext; every instance getter passes it to MetaUtils, so it must be set
     * first.
     */
    private Context context;
    private int appId;
    private String appKey;
    private int fxId;
    private String fxKey;
    private int releaseVersion;

    /**
     * Package-private, so only this package can create a config.
     */
    MetaConfig(){}

    /**
     * Static and uncached, and true when the entry is not set to false, so plugins are on by
     * default.
     */
    public static boolean isPluginEnabled(Context context) {
        return MetaUtils.getBoolean(context, PLUGIN_ENABLED_KEY, true);
    }

    public int getAppId() {
        // A value of 0 or less means not yet loaded. A stored 0 is accepted but fails this test,
        // so it is read again on every call; for example, 7 is read once and then served from the
        // field.
        if (appId <= 0) {
            int id = MetaUtils.getInt(context, APP_ID_KEY);
            // Only negative results are rejected; 0 passes and is returned.
            if (id < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XINKUAI_ID");
            }
            appId = id;
        }
        return appId;
    }

    public String getAppKey() {
        // A null field means not yet loaded. Once a non-null key is read it is reused, and later
        // manifest changes are not seen.
        if (appKey == null) {
            String key = MetaUtils.getString(context, APP_KEY_KEY);
            if (key == null) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XINKUAI_KEY");
            }
            appKey = key;
        }
        return appKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getFxId() {
        // Caches in the same way as getAppId: a value of 0 or less triggers a fresh read, and a
        // negative value throws.
        if (fxId <= 0) {
            int id = MetaUtils.getInt(context, FX_ID_KEY);
            if (id < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XK_FX_ID");
            }
            fxId = id;
        }
        return fxId;
    }

    public String getFxKey() {
        if (fxKey == null) {
            String key = MetaUtils.getString(context, FX_KEY_KEY);
            if (key == null) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置XK_FX_KEY");
            }
            fxKey = key;
        }
        return fxKey;
    }

    public int getReleaseVersion() {
        // Caches in the same way as getAppId, so a configured 0 is re-read on each call instead of
        // being cached.
        if (releaseVersion <= 0) {
            int version = MetaUtils.getInt(context, RELEASE_VERSION_KEY);
            if (version < 0) {
                throw new IllegalArgumentException("请在<meta>标签中正确配置KY_RELEASE_VERSION");
            }
            releaseVersion = version;
        }
        return releaseVersion;
    }

    /**
     * Not cached and never throws; whatever MetaUtils returns for the key, null included, is
     * passed straight on.
     */
    public String getSplashImage() {
        return MetaUtils.getString(context, SPLASH_IMAGE_KEY);
    }

    public KYApplicationDelegate getApplicationDelegate() {
        String applicationDelegate = MetaUtils.getString(context, APP_DELEGATE_KEY);
        // An absent value or "default" selects the built-in class; any other string is used as a
        // class name exactly as written.
        if (applicationDelegate == null || DEFAULT_DELEGATE_NAME.equals(applicationDelegate)) { //默认的实现类
            applicationDelegate = APPLICATION_DELEGATE_IMPL;
        }
        // The object must be a KYApplicationDelegate, or the cast throws ClassCastException.
        return (KYApplicationDelegate) KYUtils.newInstance(applicationDelegate);
    }

    public KYSplashDelegate getSplashDelegate() {
        String splashDelegate = MetaUtils.getString(context, SPLASH_DELEGATE_KEY);
        if (splashDelegate == null || DEFAULT_DELEGATE_NAME.equals(splashDelegate)) { //默认的实现类
            splashDelegate = SPLASH_DELEGATE_IMPL;
        }
        // The cast needs the configured class to be a KYSplashDelegate.
        return (KYSplashDelegate) KYUtils.newInstance(splashDelegate);
    }

    public KYGameDelegate getGameDelegate() {
        String gameDelegate = MetaUtils.getString(context, GAME_DELEGATE_KEY);
        if (gameDelegate == null || DEFAULT_DELEGATE_NAME.equals(gameDelegate)) { //默认的实现类
            gameDelegate = GAME_DELEGATE_IMPL;
        }
        // The cast needs the configured class to be a KYGameDelegate; each call makes its own
        // lookup and instance request.
        return (KYGameDelegate) KYUtils.newInstance(gameDelegate);
    }
}
