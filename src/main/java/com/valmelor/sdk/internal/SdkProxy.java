package com.valmelor.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.didi.virtualapk.PluginManager;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.cache.Cache;
import com.valmelor.sdk.cache.MapCache;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.delegate.KYSplashDelegtor;
import com.valmelor.sdk.internal.crash.CrashHandler;
import com.valmelor.sdk.internal.crash.CrashLogReporter;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.floater.KYFloaterDelegate;
import com.valmelor.sdk.internal.stats.GameDurationStats;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

/**
 * SDK内部代理类
 */
public final class SdkProxy {

    private static final String TAG = "KYSDKProxy";
    private static final String LOGGED_USER_KEY = "LOGGED_USER";
    private static final String FORCE_LOGIN_KEY = "FORCE_XK_LOGIN";

    /**
     * Defaults to 1 unless initWithMode sets it; it is static, so it outlives the proxy's
     * per-field state.
     */
    private static int mode = 1;

    private Context context;
    private Activity activity;
    private Class<?> gameClass;

    private KYGameDelegate gameDelegate;

    private KYFloaterDelegate floaterManager;
    private final MetaConfig config;
    private PluginManager pluginManager;

    private final Cache<String, Object> cache = new MapCache<>();

    SdkProxy() {
        this.config = new MetaConfig();
    }

    /**
     * 初始化SDK
     *
     * @param application Application
     * @param gameClass   游戏启动Activity class
     */
    public static void init(Application application, Class<?> gameClass) {
        Logger.d("KYGameSdk", "init: SDK初始化...");
        Logger.d(TAG, "init: 调用进程名：" + KYUtils.getProcessName(application));
        SdkProxy proxy = getInstance();
        proxy.context = application;
        proxy.gameClass = gameClass;
        proxy.config.setContext(application);
        // The config needs the context before the application delegate is created from it, so
        // these two calls must stay in this order.
        proxy.config.getApplicationDelegate().onCreate(application);
        //安装异常处理器
        CrashHandler.install(application);

        //上报异常日志
        CrashLogReporter.reportCrashes(application);

        // Stats must be initialised before onAppStart is reported to it.
        KYSDKStatsDispatcher.get().init(application);
        KYSDKStatsDispatcher.get().onAppStart();
    }

    public static void initWithMode(Application application, Class<?> gameClass, int mode) {
        init(application, gameClass);
        // The mode is set only after init finishes, so anything during init that reads getMode()
        // still sees the previous value.
        SdkProxy.mode = mode;
    }


    /**
     * 初始化插件框架
     *
     * @param base Context
     */
    public static void attachBaseContext(Context base) {
        //判断是否启用插件框架
        if (MetaConfig.isPluginEnabled(base)) {
            Logger.d(TAG, "attachBaseContext: 初始化插件框架...");
            // The null check makes this idempotent: a second attachBaseContext call does not
            // create or init the plugin manager again.
            if (getInstance().pluginManager == null) {
                PluginManager pluginManager = PluginManager.getInstance(base);
                getInstance().pluginManager = pluginManager;
                //初始化插件
                pluginManager.init();
            }
        }
    }


    /**
     * 游戏Activity onCreate回调
     *
     * @param activity 游戏Activity
     * @param bundle   Bundle
     */
    public static void onCreate(Activity activity, @Nullable Bundle bundle) {
        // A non-null bundle means the process was recreated after being reclaimed; instead of
        // resuming, the task is cleared and the splash Activity restarted, and the delegate's
        // onCreate is skipped.
        if (bundle == null) {
            getInstance().activity = activity;
            getDelegate().onCreate(activity);
        } else {
            Log.d(TAG, "onCreate: APP被回收，重新初始化。");

            //重新启动闪屏Activity
            Intent intent = new Intent(activity, KYSplashDelegtor.class);
            // CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();

        }
    }

    /**
     * 游戏Activity onResume回调
     */
    public static void onResume() {
        getDelegate().onResume();
        KYFloaterDelegate floaterManager = getInstance().floaterManager;
        if (floaterManager != null) {
            floaterManager.onResume();
        }
        // Resume time is recorded here and consumed by reportGameDuration in onPause, so the two
        // calls must stay paired.
        GameDurationStats.recordResumeTime();
        KYSDKStatsDispatcher.get().onGameResume(getInstance().activity);
    }

    /**
     * 游戏Activity onRestart回调
     */
    public static void onRestart() {
        getDelegate().onRestart();
    }

    /**
     * 游戏Activity onPause回调
     */
    public static void onPause() {
        getDelegate().onPause();
        KYFloaterDelegate floaterManager = getInstance().floaterManager;
        if (floaterManager != null) {
            floaterManager.onPause();
        }
        GameDurationStats.reportGameDuration();
        KYSDKStatsDispatcher.get().onGamePause(getInstance().activity);
    }

    /**
     * 游戏Activity onStop回调
     */
    public static void onStop() {
        getDelegate().onStop();
    }

    /**
     * 游戏Activity onDestroy回调
     */
    public static void onDestroy() {
        getDelegate().onDestroy();
        SdkProxy proxy = getInstance();
        // Clearing the delegate makes the next getDelegate() fetch a fresh one from the config, so
        // a recreated Activity does not reuse the old one.
        proxy.gameDelegate = null;
        proxy.activity = null;
        KYFloaterDelegate floaterManager = proxy.floaterManager;
        if (floaterManager != null) {
            floaterManager.removed();
        }
        proxy.floaterManager = null;
        // Needs context from init; if init was never called this passes null.
        ServiceStopper.stopServices(proxy.context);
        //清除所有缓存数据
        proxy.cache.cleanUp();
    }

    /**
     * 游戏Activity onBackPressed回调
     */
    public static void onBackPressed() {
        getDelegate().onBackPressed();
    }

    /**
     * 游戏Activity onNewIntent回调
     *
     * @param intent Intent
     */
    public static void onNewIntent(Intent intent) {
        getDelegate().onNewIntent(intent);
    }

    /**
     * 游戏Activity onActivityResult回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 游戏Activity onRequestPermissionsResult回调
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 权限组对应的待处理结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getDelegate().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 登录
     */
    public static void login() {
        Logger.d(TAG, "login: 请求登录");
        getDelegate().login();
    }

    /**
     * 注销
     */
    public static void logout() {
        // The floater is removed and dropped before the cache and services are cleared and the
        // delegate's logout is called, so by then isLoggedIn() is already false.
        KYFloaterDelegate floaterManager = getInstance().floaterManager;
        if (floaterManager != null) {
            floaterManager.removed();
        }
        getInstance().floaterManager = null;
        //清除所有缓存数据
        getInstance().cache.cleanUp();
        ServiceStopper.stopServices(getInstance().context);
        getDelegate().logout();
    }

    /**
     * 支付
     *
     * @param request 支付请求
     */
    public static void pay(PayRequest request) {
        getDelegate().pay(request);
    }

    /**
     * 上报角色信息
     *
     * @param role 角色信息
     */
    public static void reportRoleInfo(RoleInfo role) {
        getDelegate().reportRoleInfo(role);
    }

    /**
     * 上报进入游戏
     *
     * @param roleId 角色id
     */
    public static void reportEnterGame(String roleId) {
        getDelegate().reportEnterGame(roleId);
    }

    /**
     * 上报创建角色
     *
     * @param role 角色信息
     */
    public static void reportCreatedRole(RoleInfo role) {
        getDelegate().reportCreatedRole(role);
    }

    /**
     * 是否已登录（缓存中存在已登录的用户信息）
     *
     * @return 已登录返回true，否则返回false
     */
    public static boolean isLoggedIn() {
        // True only between onLoggedIn and the next cache clean-up in logout or onDestroy.
        return getInstance().cache.exist(LOGGED_USER_KEY);
    }

    /**
     * 获取已登录用户信息
     *
     * @return 已登录用户UserInfo
     */
    public static UserInfo getLoggedUser() {
        // Returns null when no user is logged in.
        return (UserInfo) getInstance().cache.get(LOGGED_USER_KEY);
    }


    public static int getMode() {
        return mode;
    }

    public static SdkProxy getInstance() {
        return SdkProxyHolder.instance;
    }


    /**
     * 获取代理类
     *
     * @return KYGameDelegate
     */
    private static KYGameDelegate getDelegate() {
        // Lazily created; onDestroy resets it to null so a new one is fetched next time.
        SdkProxy sdkProxy = getInstance();
        if (sdkProxy.gameDelegate == null) {
            sdkProxy.gameDelegate = sdkProxy.config.getGameDelegate();
        }
        return sdkProxy.gameDelegate;
    }

    /**
     * 检查SDK是否初始化，未初始化则抛出IllegalStateException
     */
    private void checkInitialized() {
        if (this.context == null) {
            throw new IllegalStateException("KYGameSdk未初始化，请调用init方法进行初始化");
        }
    }

    /**
     * 登录成功
     *
     * @param userInfo 用户信息
     */
    public void onLoggedIn(@NonNull UserInfo userInfo) {
        cache.put(LOGGED_USER_KEY, userInfo);
        // The floater is shown only if addFloater was called earlier and the game Activity is
        // still set; otherwise the login is cached without showing anything.
        if (floaterManager != null && activity != null) {
            Logger.d(TAG, "loginSuccess: 游戏Activity not null");
            floaterManager.show(activity);
        }
    }

    public void addFloater(KYFloater delegate) {
        // Reuses an existing delegate holder; only the inner floater is replaced on repeated
        // calls.
        if (floaterManager == null) {
            this.floaterManager = new KYFloaterDelegate();
        }
        this.floaterManager.setDelegate(delegate);
    }

    /**
     * 设置是否强制登录
     *
     * @param forceLogin 是否强制登录
     */
    public void setForceLogin(boolean forceLogin) {
        this.cache.put(FORCE_LOGIN_KEY, forceLogin);
    }

    /**
     * 获取SDK上下文
     *
     * @return Application Context
     */
    public Context getContext() {
        // Throws IllegalStateException when called before init.
        checkInitialized();
        return this.context;
    }

    public MetaConfig getConfig() {
        return config;
    }

    /**
     * 获取SDK初始化的游戏Class
     *
     * @return 游戏Class
     */
    public Class getGameClass() {
        return this.gameClass;
    }

    /**
     * 获取当前游戏Activity
     *
     * @return 游戏Activity
     */
    public Activity getActivity() {
        return this.activity;
    }

    public void updateFloater() {
        if (floaterManager != null) {
            floaterManager.update();
        }
    }

    public void toggleFloater() {
        if (floaterManager != null) {
            floaterManager.toggle();
        }
    }

    public boolean isForceLogin() {
        if (cache.exist(FORCE_LOGIN_KEY)) {
            // The stored value is always a Boolean put by setForceLogin; absent key (e.g. after
            // clean-up) means false.
            return (boolean) cache.get(FORCE_LOGIN_KEY);
        }
        return false;
    }
}
