/*
 * Drives splash startup: checkUpdate tests connectivity, then asks a lazily created GameUpdater
 * for version info, and UpdateCheckCallback either shows a new version on the view or calls
 * loadPluginList. Download and plugin loading report back through ApkDownloadCallback and
 * PluginLoadCallback, which read the view and downloading fields directly. startDownload and
 * resumeDownload need an earlier connected checkUpdate, since only that creates downloader.
 */
package com.valmelor.sdk.delegate.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.GameUpdater;
import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.internal.PluginDownloadTask;
import com.valmelor.sdk.util.NetworkUtils;

import java.util.List;

class SplashPresenterImpl implements SplashPresenter {
    private static final String TAG = "KYSplashDelegatePresent";

    private GameUpdater downloader;

    SplashView view;
    /**
     * True from download start until completion, set by ApkDownloadCallback; cancelDownload and
     * resumeDownload act only while it is true.
     */
    boolean downloading;

    SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    /**
     * 开始加载插件.
     */
    final void loadPluginList(Context context, List<Version.Plugin> plugins) {
        // With plugins switched off in the meta config, initialization is reported complete at
        // once and the plugin list is ignored.
        if (!MetaConfig.isPluginEnabled(context)) {
            view.showInitCompleted();
            return;
        }

        // 初始化插件下载任务
        PluginDownloadTask pluginDownloadTask = new PluginDownloadTask(context);
        pluginDownloadTask.setListener(new PluginLoadCallback(this));
        pluginDownloadTask.loadPlugins(plugins);
    }

    /**
     * 开始下载 APK.
     */
    private void download(Context delegator) {
        downloader.downloadApk(delegator, new ApkDownloadCallback(this));
    }

    /**
     * 下载中时取消下载任务.
     */
    @Override
    public void cancelDownload() {
        if (downloading) {
            downloader.cancelDownload();
        }
    }

    /**
     * 开始更新检查, 决定是否下载 APK 或者加载插件.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void checkUpdate(Context delegator) {
        if (!NetworkUtils.isConnected(delegator)) {
            view.showNotConnectedAlert();
        } else {
            if (downloader == null) {
                downloader = new GameUpdater();
            }
            downloader.checkUpdate(delegator, new UpdateCheckCallback(
                    this, delegator));
        }
    }

    @Override
    public void loadPlugins(Context delegator, List<Version.Plugin> plugins) {
        loadPluginList(delegator, plugins);
    }

    @Override
    public void detachView() {
        // Nulling the view makes PluginLoadCallback skip later updates; clearing downloading turns
        // later cancel and resume calls into no-ops.
        view = null;
        downloading = false;
    }

    @Override
    public void startDownload(Context delegator) {
        download(delegator);
    }

    @Override
    public void resumeDownload(Context delegator) {
        if (downloading) {
            // Calls downloadApk again with a new ApkDownloadCallback, only when a download was
            // marked in progress.
            download(delegator);
        }
    }
}
