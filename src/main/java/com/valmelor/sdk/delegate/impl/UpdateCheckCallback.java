/*
 * Handles a version check's outcome for the presenter: failure shows a toast and the
 * connect-failed view, a new version reaches the view only with a download URL, and an up-to-date
 * result moves on to loading plugins.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.VersionCallback;
import com.valmelor.sdk.util.Logger;

import java.util.List;

class UpdateCheckCallback implements VersionCallback {
    final SplashPresenterImpl presenter;
    final Context context;

    UpdateCheckCallback(SplashPresenterImpl presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onFailure() {
        Logger.d("KYSplashDelegatePresent", "onLoadFailure: 游戏检查更新失败");
        Toast.makeText(context, "网络连接失败!", Toast.LENGTH_SHORT).show();
        presenter.view.showConnectFailed();
    }

    @Override
    public void onNewVersion(Version version) {
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(version.getDownloadUrl())) {
            presenter.view.showDownloadUrlIsNull();
        } else {
            presenter.view.showNewVersion(version);
        }
    }

    @Override
    public void onPluginsReady(List<Version.Plugin> plugins) {
        Logger.d("KYSplashDelegatePresent", "onLatest: 最新版");
        presenter.loadPluginList(context, plugins);
    }
}
