/*
 * Brings the SDK's plugin APKs up to date and loads them into VirtualAPK's PluginManager on an
 * AsyncTask background thread. Each plugin the server lists that is not already loaded goes to
 * installPlugin. It tries the copy in the app-private plugins directory, then one bundled in
 * assets, and loads a copy only if its versionCode is at least the server's. Otherwise it deletes
 * the file and downloads a fresh APK with OkHttp. Progress text reaches the listener on the UI
 * thread through publishProgress, and the result ends as onSuccess or onFailure. setListener must
 * come before loadPlugins.
 */
package com.valmelor.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.utils.Reflector;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.util.CloseUtils;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主要用于加载插件
 */
@SuppressWarnings("unchecked")
public final class PluginDownloadTask extends AsyncTask<List<Version.Plugin>, String, Boolean> {

    private static final String TAG = "KYPluginLoader";
    private static final String APK_SUFFIX = ".apk";

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    /**
     * Used without a null check in notifyProgress and handleResult, so it must be set before the
     * task runs.
     */
    private PluginLoadListener listener;
    /**
     * Created on the first download only, then reused for later plugins in the same run.
     */
    private OkHttpClient httpClient;
    // 插件的包名
    private Map<String, String> pluginPackages = new HashMap<>();


    /**
     * Maps the server's plugin names to package names, used to ask PluginManager whether a plugin
     * is already loaded.
     */
    public PluginDownloadTask(Context context) {
        this.context = context;
        // 内置的插件
        pluginPackages.put("base", SdkConstants.PLUGIN_BASE_PACKAGE);
        pluginPackages.put("login", SdkConstants.PLUGIN_LOGIN_PACKAGE);
        pluginPackages.put("pay", SdkConstants.PLUGIN_PAY_PACKAGE);
        pluginPackages.put("center", SdkConstants.PLUGIN_CENTER_PACKAGE);
    }

    /**
     * 获取插件版本
     */
    private int getPluginVersionCode(File apkFile) {

        // The archive is parsed without being installed; a file that is not a valid APK gives
        // null.
        PackageInfo packageArchiveInfo = context.getPackageManager()
                .getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

        // A file that is no APK is older than any version, so it is downloaded again.
        return packageArchiveInfo != null ? packageArchiveInfo.versionCode : -1;
    }

    /**
     * 插件安装
     */
    private boolean installPlugin(Version.Plugin plugin) throws PackageManager.NameNotFoundException, Reflector.ReflectedException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {

        // Paths are tried in order: a local file if current, then an assets copy if current, then
        // a download. Any earlier failure ends in deleting the file and downloading.
        String pluginName = plugin.getName();
        File apk = new File(getPluginDir(), getApkName(plugin));
        // An existing but outdated file falls through to deletion and download; assets are not
        // tried in that case.
        if (apk.exists()) {
            // 插件存在,检测是否为最新的
            if (loadIfLatest(pluginName, apk, plugin.getVersion())) {
                return true;
            }

        } else {
            Logger.d(TAG, "检测模块"+pluginName+"是否存在assets");
            // 将assets中的插件复制到本地目录中并进行加载
            if (copyPluginFromAssets(pluginName, apk) && loadIfLatest(pluginName, apk, plugin.getVersion())){
                return true;
            }
        }
        // 加载不成功，删除文件，下载后加载
        apk.delete();
        // The download result becomes the install result; if it fails, doInBackground stops
        // processing the remaining plugins.
        return downloadPlugin(pluginName, apk, plugin.getDownloadUrl());
    }

    private File getPluginDir() {
        // getDir gives the app-private directory for the name "plugins" and creates it if needed.
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }

    private boolean copyPluginFromAssets(String pluginName, File apk) {
        Logger.d(TAG, "copyPluginToLocal: 从assets复制"+pluginName+"到本地");
        boolean copySuccess = false;
        try {
            // The asset path is "plugins/" plus the bare plugin name, with no ".apk" suffix,
            // although the local copy gets one.
            copySuccess = FileIOUtils.writeFileFromIS(apk, context.getAssets().open("plugins/" + pluginName));

        } catch (IOException e) {
            e.printStackTrace();
        }
        return copySuccess;
    }

    private boolean loadIfLatest(String pluginName, File apk, int latestPluginVersion) throws PackageManager.NameNotFoundException, Reflector.ReflectedException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {

        int localPluginVersion = getPluginVersionCode(apk);
        // Equal versions count as current; for example, local 3 against server 3 loads, while
        // local 2 against server 3 returns false.
        boolean isValid = localPluginVersion >= latestPluginVersion;
        if (isValid) {
            // 本地版本最新，则加载插件
            Logger.d(TAG, "loadPluginSingle: 插件 " + pluginName + "是最新版");
            // publishProgress hands the text to onProgressUpdate on the UI thread, while this
            // method keeps running in the background.
            publishProgress("开始加载" + pluginName + "模块");
            // Exceptions from loadPlugin are not caught here; they propagate to doInBackground,
            // which turns them into a false result.
            PluginManager.getInstance(context).loadPlugin(apk);
            return true;
        }
        return false;
    }

    /**
     * 下载插件apk
     */
    private boolean downloadPlugin(String pluginName, File localApk, String downloadUrl) {

        // The body is written to "<name>.temp" first and renamed to the APK name only after a full
        // write. A failed write therefore never leaves a partial APK under the real name.
        File tempFile = new File(getPluginDir(), pluginName + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(downloadUrl).build();

        Response response = null;
        publishProgress("开始更新" + pluginName + "模块");
        InputStream inputStream = null;

        try {
            // execute() blocks, which is allowed because this runs on the AsyncTask background
            // thread.
            response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                inputStream = response.body().byteStream();
                if (FileIOUtils.writeFileFromIS(tempFile, inputStream)) {

                    Logger.d(TAG, "downloadPlugin: rename-----"+tempFile.renameTo(localApk));
                    // A downloaded APK is loaded without a version check, unlike local and assets
                    // copies.
                    PluginManager.getInstance(context).loadPlugin(localApk);
                    publishProgress("开始加载" + pluginName + "模块");
                    return true;
                }

            } else {
                // 网络错误等..下载失败
                Logger.d(TAG, "downloadPlugin: 网络错误...");
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放资源
            CloseUtils.closeIO(response);
        }
        return false;
    }

    private String getApkName(Version.Plugin plugin) {
        return plugin.getName() + APK_SUFFIX;
    }

    @Override
    @SafeVarargs
    protected final Boolean doInBackground(List<Version.Plugin>... params) {
        // Only the first varargs argument is used; loadPlugins always passes exactly one list.
        List<Version.Plugin> plugins = params[0];
        try {
            for (Version.Plugin plugin : plugins) {
                // For a name missing from pluginPackages, get returns null, and that null is
                // passed on as the package name.
                String packageName = pluginPackages.get(plugin.getName());
                LoadedPlugin loaded = PluginManager.getInstance(context).getLoadedPlugin(packageName);
                if (loaded == null) { //未安装，需要进行安装或则更新
                    // The first plugin that fails stops the loop, so later plugins are not
                    // installed.
                    if (!installPlugin(plugin)) {
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void notifyProgress(String... values) {

        // Only the first string is used; each publishProgress call here passes a single message.
        Logger.d(TAG, "onProgressUpdate: " + values[0]);

        listener.onProgress(values[0]);
    }

    public void setListener(PluginLoadListener listener) {
        this.listener = listener;
    }

    protected void handleResult(Boolean result) {
        // Runs on the UI thread through onPostExecute, so listener code may touch views.
        if (result) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public void loadPlugins(List<Version.Plugin> plugins) {
        // An AsyncTask can execute only once, so a second call on the same instance throws
        // IllegalStateException; use a new task for each load.
        this.execute(plugins);
    }

    @Override
    protected void onPreExecute() {
        Logger.d(TAG, "onPreExecute: 开始加载插件...");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        notifyProgress(values);
    }


    @Override
    protected void onPostExecute(Boolean result) {

        handleResult(result);
    }
}
