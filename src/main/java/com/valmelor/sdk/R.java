package com.valmelor.sdk;

/**
 * R文件.
 */
public final class R {

    private R() {}

    public static final class style {

        private style() {}

        public static final int SplashTheme = 0x7f080004;
    }
}
