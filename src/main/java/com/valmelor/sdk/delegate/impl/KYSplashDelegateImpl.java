/*
 * Drives the splash screen. It builds the layout, makes sure the phone-state and storage
 * permissions are granted, then asks a presenter to check for updates and load plugins, and reacts
 * to the presenter's view callbacks. A newer version leads to a download shown with a progress
 * bar, then to an APK install. Once initialisation completes, it starts the game activity and
 * finishes the splash. Connect and download failures set flags so that the next screen tap retries
 * the step that failed. Dialog buttons are wired to small listener classes that receive this
 * object.
 */
package com.valmelor.sdk.delegate.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.widget.AlerterBuilder;

import java.io.File;

public class KYSplashDelegateImpl implements KYSplashDelegate, SplashView {

    private static final String TAG = "KYSplashDelegateImpl";

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Host activity, set in onCreate; every view, dialog and presenter call uses it.
     */
    Activity mDelegator;
    SplashPresenter mPresenter;
    /**
     * If both failure flags are set, a tap retries the connection first and leaves the download
     * flag for the next tap.
     */
    private boolean mConnectFailed = false;
    private boolean mDownloadFailed = false;
    /**
     * Set once an installer has been launched; from then on the back key ends the process.
     */
    private boolean mInstalling = false;
    /**
     * Kept so the install can run again when the installer returns RESULT_OK for REQUEST_INSTALL.
     */
    private File mPendingInstallApk;
    private RelativeLayout mContentView;
    private SplashLayoutBuilder mLayoutBuilder;

    /**
     * Runs only once every permission is held, either from onCreate directly or from
     * onRequestPermissionsResult.
     */
    private void doNext() {
        mLayoutBuilder.startDotsAnimation();
        mPresenter.checkUpdate(mDelegator);
    }

    /**
     * Retries whichever step failed and clears its flag; a tap with neither flag set does nothing.
     */
    final void handleScreenClick() {
        if (mConnectFailed) {
            mLayoutBuilder.setLoadingText(SplashLayoutBuilder.LOADING_TEXT);
            mLayoutBuilder.startDotsAnimation();
            mPresenter.checkUpdate(mDelegator);
            mConnectFailed = false;
        } else if (mDownloadFailed) {
            mLayoutBuilder.setUpdateText(SplashLayoutBuilder.UPDATING_TEXT);
            // The bar is reset to 0 before the download is started again.
            mLayoutBuilder.setProgress(0);
            mPresenter.startDownload(mDelegator);
            mDownloadFailed = false;
        }
    }

    /**
     * Asks whether to download over mobile data. The positive button goes to SplashRetryListener,
     * the negative button to SplashFinishListener, and the dialog cannot be dismissed any other
     * way.
     */
    final void showNoWifiAlert() {
        new AlerterBuilder(mDelegator)
                .setTitle("流量警告")
                .setMessage("WIFI未连接，是否使用移动网络下载？")
                .setCancelable(false)
                .setPositiveButton("继续下载", new SplashRetryListener(this))
                .setNegativeButton("取消", new SplashFinishListener(this))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult: "
                + "requestCode = " + requestCode + ","
                + "resultCode = " + resultCode);
        // Both the result code and the install request code must match; any other result leaves
        // the pending APK untouched.
        if (resultCode == Activity.RESULT_OK
                && requestCode == ApkInstallers.REQUEST_INSTALL) {
            if (mPendingInstallApk != null) {
                // Calls onDownloadCompleted again with the same file, which launches the installer
                // once more.
                onDownloadCompleted(mPendingInstallApk);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While no install is running the back key does nothing, because the host activity does
        // not call super.
        if (mInstalling) {
            //正在被安装
            mDelegator.finish();
            // Ends the whole process, not just the activity.
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Activity delegator) {
        mDelegator = delegator;

        mLayoutBuilder = new SplashLayoutBuilder(delegator);
        mLayoutBuilder.setClickListener(new SplashScreenClickListener(this));
        mContentView = mLayoutBuilder.createRootLayout();
        delegator.setContentView(mContentView);
        // The root layout is made the content view before buildView fills it.
        mLayoutBuilder.buildView(mContentView);

        // The presenter gets this object as its view, so its results come back through the
        // SplashView callbacks below.
        mPresenter = new SplashPresenterImpl(this);

        // The request is skipped only if both permissions are already granted. Otherwise a
        // rationale dialog comes first, and doNext waits for onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(delegator, PERMISSIONS)) {
            Logger.d(TAG, "onCreate: 权限已获得");
            doNext();
        } else {
            //请求权限
            Logger.d(TAG, "onCreate: 开始请求权限");
            PermissionHelper.requestPermissions(mDelegator, PERMISSIONS);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the animator, detaches the presenter, then drops both references; the null
        // checks cover an onCreate that did not complete.
        if (mLayoutBuilder != null) {
            mLayoutBuilder.releaseAnimator();
        }
        mLayoutBuilder = null;
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = null;
    }

    @Override
    public void onDownloadCompleted(File file) {
        // Stored before installing so that a later REQUEST_INSTALL result can retry with the same
        // file.
        mPendingInstallApk = file;
        boolean success = ApkInstallers.install(mDelegator, file);
        // If the installer does not start, the screen text stays as it is and mInstalling stays
        // false.
        if (success) {
            //已启动安装
            mInstalling = true;
            mLayoutBuilder.setUpdateText("正在安装新版本...");
        }
    }

    @Override
    public void onDownloadError() {
        // The next screen tap restarts the download through handleScreenClick.
        mDownloadFailed = true;
        mLayoutBuilder.setUpdateText("下载失败，轻触屏幕重试。");
    }

    @Override
    public void onDownloadProgress(float progress) {
        // progress is a fraction: 0.375 times 100 is 37.5, and the int cast truncates it to 37.
        mLayoutBuilder.setProgress((int) (progress * 100));
    }

    @Override
    public void onDownloadStart() {
        mLayoutBuilder.showUpdateView();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        // Only pauses the dot animation.
        mLayoutBuilder.pauseDotsAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isGranted returns false for another request code or for an empty result, so those cases
        // also lead to the denied dialog.
        boolean granted = PermissionHelper.isGranted(requestCode, permissions, grantResults);
        Logger.d(TAG, "onRequestPermissionsResult: " + granted);
        // When granted, the update check starts. Otherwise a dialog appears whose only button
        // finishes the activity and exits the process.
        if (granted) {
            //权限全部授予
            doNext();
        } else {
            //有权限未授予
            PermissionHelper.showDeniedDialog(mDelegator);
        }
    }

    @Override
    public void onRestart() {
        // Coming back to the splash resumes the download that onStop cancelled.
        mPresenter.resumeDownload(mDelegator);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {
        // Leaving the screen cancels any running download; onRestart resumes it.
        mPresenter.cancelDownload();
    }

    @Override
    public void showConnectFailed() {
        // The flag and the text set up the screen for a tap-to-retry of the update check.
        mConnectFailed = true;
        mLayoutBuilder.resetDots();
        mLayoutBuilder.setLoadingText("资源加载失败，轻触屏幕重试。");
    }

    @Override
    public void showDownloadUrlIsNull() {
        // Stops the dots and shows a dialog that cannot be dismissed; its only button goes to
        // SplashExitConfirmListener.
        mLayoutBuilder.resetDots();
        new AlerterBuilder(mDelegator)
                .setTitle("错误提示")
                .setMessage("连联系商务填写游戏信息")
                .setCancelable(false)
                .setPositiveButton("确定", new SplashExitConfirmListener(this))
                .show();
    }

    @Override
    public void showInitCompleted() {
        mLayoutBuilder.setLoadingText("资源模块加载完成");
        // Starts the game from the splash activity, then finishes the splash so back navigation
        // cannot return to it.
        KYInnerApi.startGameActivity(mDelegator);
        mDelegator.finish();
    }

    @Override
    public void showLoadPluginFailed() {
        Toast.makeText(mDelegator, "资源加载失败", Toast.LENGTH_SHORT).show();
        // A plugin load failure sets the connect-failed flag, so a tap repeats the whole update
        // check.
        mConnectFailed = true;
        mLayoutBuilder.resetDots();
        mLayoutBuilder.setLoadingText("资源加载失败，轻触屏幕重试。");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showNewVersion(Version version) {
        mLayoutBuilder.resetDots();
        AlerterBuilder builder;
        // For a forced update, confirming goes to SplashWifiRetryListener and cancelling to
        // SplashCloseListener. For an optional update, confirming goes to SplashWifiCheckListener
        // and cancelling to SplashPluginsConfirmListener, which also receives the version.
        if (version.isForceUpdate()) {
            builder = new AlerterBuilder(mDelegator)
                    .setTitle("版本更新")
                    .setMessage("游戏有更新，若取消更新将无法进入游戏。")
                    .setCancelable(false)
                    .setPositiveButton("更新", new SplashWifiRetryListener(this))
                    .setNegativeButton("取消", new SplashCloseListener(this));
        } else {
            builder = new AlerterBuilder(mDelegator)
                    .setTitle("版本更新")
                    .setMessage("游戏有更新，是否需要更新？")
                    .setCancelable(false)
                    .setPositiveButton("更新", new SplashWifiCheckListener(this))
                    .setNegativeButton("取消", new SplashPluginsConfirmListener(this, version));
        }
        builder.show();
    }

    @Override
    public void showNotConnectedAlert() {
        mLayoutBuilder.resetDots();
        new AlerterBuilder(mDelegator)
                .setTitle("无网络连接")
                .setMessage("当前无网络连接，请检查后重试。")
                .setCancelable(false)
                .setPositiveButton("确定", new SplashExitListener(this))
                .show();
    }

    @Override
    public void showPluginLoadProgress(String name) {
        // Shows the given name as the loading text.
        mLayoutBuilder.setLoadingText(name);
    }

}
