/*
 * Stops the heartbeat service and the plugin framework's local service through explicit class-name
 * Intents. SdkProxy calls it on logout and on destroy.
 */
package com.valmelor.sdk.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Service停止工具类
 */
public final class ServiceStopper {

    /**
     * 私有化构造函数
     */
    private ServiceStopper() {
    }

    /**
     * 停止Service
     * <p>
     * 注销或销毁时调用
     *
     * @param context 上下文
     */
    public static void stopServices(Context context) {
        //停止心跳Service
        Intent intent = new Intent();
        intent.setClassName(context, "com.valmelor.sdk.plugin.service.HeartbeatService");
        // Needs a non-null context. Stopping a service that is not running just returns false.
        context.stopService(intent);

        //停止插件框架服务
        Intent pluginService = new Intent();
        pluginService.setClassName(context, "com.didi.virtualapk.delegate.LocalService");
        context.stopService(pluginService);
    }
}
