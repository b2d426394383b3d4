package com.valmelor.sdk.internal;

import android.annotation.SuppressLint;

/**
 * 内部代理持有类
 */
class SdkProxyHolder {

    /**
     * Instance
     */
    @SuppressLint("StaticFieldLeak")
    static SdkProxy instance = new SdkProxy();

    /**
     * 私有化构造函数
     */
    private SdkProxyHolder() {
    }
}
