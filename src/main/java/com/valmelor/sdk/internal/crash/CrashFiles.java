package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * 崩溃异常记录文件
 */
final class CrashFiles {

    private static final String CRASH_DIR = "crash";

    /**
     * 私有化构造函数
     */
    private CrashFiles() {
    }

    /**
     * 获取新的崩溃日志文件
     *
     * @param context Context
     */
    public static File newCrashFile(@NonNull Context context) {
        File logDir = getCrashDir(context);
        // The name is the current time in milliseconds, so two crashes in the same millisecond
        // would share one file.
        return new File(logDir, System.currentTimeMillis() + ".log");
    }

    /**
     * 列举所有崩溃异常日志
     *
     * @param context Context
     * @return 文件数组
     */
    public static File[] listCrashFiles(@NonNull Context context) {
        File logDir = getCrashDir(context);
        // Returns null if the directory cannot be listed and an empty array if it holds no logs.
        return logDir == null ? null : logDir.listFiles();
    }

    /**
     * 获取崩溃日志目录，不存在时创建
     *
     * @param context Context
     * @return 崩溃日志目录
     */
    private static File getCrashDir(@NonNull Context context) {
        // The directory is the parent of the app's external Downloads directory plus "crash";
        // getExternalFilesDir returns null when external storage is unavailable, and so does this.
        File local = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (local == null) {
            return null;
        }
        File rootDir = local.getParentFile();
        File logDir = new File(rootDir, CRASH_DIR);
        if (!logDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            logDir.mkdirs();
        }
        return logDir;
    }




}
