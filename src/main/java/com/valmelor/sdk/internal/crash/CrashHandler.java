/*
 * Catches uncaught exceptions for the whole process and writes a crash log file with app, OS and
 * device details plus the stack trace. It then hands the exception to the default handler that was
 * in place before. SdkProxy.init calls install early so that later crashes are captured.
 * CrashLogReporter uploads the saved logs the next time it runs.
 */
package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;

import com.valmelor.sdk.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃异常捕获
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Used to reach PackageManager and the crash directory. SdkProxy passes the Application here.
     */
    private Context context;
    /**
     * The handler that was default before install. It is null when none was set, and then the
     * process is killed directly.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * constructor
     *
     * @param context Context
     */
    private CrashHandler(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 对指定应用安装异常捕获器
     *
     * @param context Context
     */
    public static void install(@NonNull Context context) {
        CrashHandler crashHandler = new CrashHandler(context);
        // Captured before being replaced so the chain is kept. Installing twice chains two
        // CrashHandlers, and each crash then writes two logs.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * 将异常信息写入日志文件
     *
     * @param throwable 异常信息
     */
    private void writeCrashLog(Throwable throwable) throws PackageManager.NameNotFoundException, IOException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        CharSequence time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        // The file sits in the crash directory and is named after the current time in milliseconds
        // with a .log suffix. The false passed to FileWriter below overwrites any existing
        // content.
        File logFile = CrashFiles.newCrashFile(context);
        // 写入异常日志
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, false)));
        writer.println(time);
        writer.print("App Version: ");
        writer.print(packageInfo.versionName);
        writer.print('-');
        writer.println(packageInfo.versionCode);
        writer.print("OS Version: ");
        writer.print(Build.VERSION.RELEASE);
        writer.print("-");
        writer.println(Build.VERSION.SDK_INT);
        writer.print("Vendor: ");
        writer.println(Build.MANUFACTURER);
        writer.print("Model: ");
        writer.println(Build.MODEL);
        writer.print("CPU ABI: ");
        writer.println(Build.CPU_ABI);
        writer.println();
        throwable.printStackTrace(writer);
        writer.flush();
        writer.close();
        Logger.d(TAG, "dumpException: 异常日志成功写入-" + logFile.getAbsolutePath());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.d(TAG, "uncaughtException: 捕获异常");

        // Any failure while writing, such as a missing package or an I/O error, is swallowed here
        // so the crash still reaches the handler below.
        try {
            writeCrashLog(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            Logger.d(TAG, "uncaughtException: 调用系统异常捕获器");
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
