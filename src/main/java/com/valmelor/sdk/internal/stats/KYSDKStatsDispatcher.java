/*
 * Fans each statistics event out to whichever optional backend implementations are present at
 * runtime. The constructor loads three implementation classes by name through reflection and keeps
 * those that load, so there are no compile-time references to them. Each event method logs once,
 * then calls the same method on each kept backend in list order. If none load, the list is empty
 * and the methods only log. The shared instance comes from get() and is built by DispatcherHolder.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件统计分发器
 */
public final class KYSDKStatsDispatcher implements KYSDKEventStats {

    private static final String TAG = "KYSDKStatsDispatcher";

    /**
     * Fully qualified names of optional implementations. Each must implement KYSDKEventStats and
     * have an accessible no-argument constructor to be kept.
     */
    private static final String GDT_CLASS_NAME = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";
    private static final String TEA_CLASS_NAME = "com.valmelor.sdk.stats.tea.TeaStatsImpl";
    private static final String RY_CLASS_NAME = "com.valmelor.sdk.stats.reyun.ReyunStatsImpl";

    public static KYSDKStatsDispatcher get() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * 存放发送统计事件的实现类
     */
    private final List<KYSDKEventStats> mEventStatsList = new ArrayList<>();

    /**
     * The load order here fixes the dispatch order. Each attempt has its own try block, so a
     * missing class, a failed instantiation or a ClassCastException skips only that backend and
     * logs an error, without stopping the others.
     */
    KYSDKStatsDispatcher() {
        try {
            Class<?> gdtClass = Class.forName(GDT_CLASS_NAME);
            if (null != gdtClass) {
                KYSDKEventStats impl = (KYSDKEventStats) gdtClass.newInstance();
                mEventStatsList.add(impl);
            }
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 广点通统计未集成。");
        }


        try {
            Class<?> teaClass = Class.forName(TEA_CLASS_NAME);
            if (null != teaClass) {
                KYSDKEventStats impl = (KYSDKEventStats) teaClass.newInstance();
                mEventStatsList.add(impl);
            }
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 头条统计未集成。");
        }


        try {
            Class<?> ryClass = Class.forName(RY_CLASS_NAME);
            if (null != ryClass) {
                KYSDKEventStats impl = (KYSDKEventStats) ryClass.newInstance();
                mEventStatsList.add(impl);
            }
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 热云统计未集成。");
        }
    }

    @Override
    public void init(Context context) {
        Logger.d(TAG, "init: 统计==初始化");
        // An exception thrown by one backend propagates out and ends the loop, so later backends
        // do not get that event.
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.init(context);
        }
    }

    @Override
    public void onAppStart() {
        Logger.d(TAG, "onAppStart: 统计==APP启动事件");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onAppStart();
        }
    }

    @Override
    public void onGamePause(Activity curActivity) {
        Logger.d(TAG, "onGamePause: 统计==游戏暂停");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onGamePause(curActivity);
        }
    }

    @Override
    public void onGameResume(Activity curActivity) {
        Logger.d(TAG, "onGameResume: 统计==游戏恢复");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onGameResume(curActivity);
        }
    }

    @Override
    public void onLogged() {
        Logger.d(TAG, "onLogged: 统计==登录事件");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onLogged();
        }
    }

    @Override
    public void onPay(int amount) {
        Logger.d(TAG, "onPay: 统计==支付事件");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onPay(amount);
        }
    }

    @Override
    public void onRegister() {
        Logger.d(TAG, "onRegister: 统计==注册事件");
        for (KYSDKEventStats stats : mEventStatsList) {
            stats.onRegister();
        }
    }
}
