/*
 * Holds the SDK version constants. SDK_VERSION_CODE is SDK_VERSION with its dots removed (6.1.3
 * gives 613), so the two must change together.
 */
package com.valmelor.sdk;

/**
 * SDK版本相关信息.
 */
public final class KYSDKVersion {

    private KYSDKVersion() {
    }

    /**
     * SDK更新信息.
     */
    public static final String SDK_UPDATE_DATE = "2018.12.20";

    /**
     * SDK版本号.
     */
    public static final String SDK_VERSION = "6.1.3";

    public static final int SDK_VERSION_CODE = 613;

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }
}
