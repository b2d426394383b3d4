/*
 * Uploads saved crash logs off the main thread. reportCrashes lists the crash directory. When
 * files exist, it hands them to a CrashReportTask on the AsyncTask pool together with the device
 * details and the app id. That task calls back isReportSuccessful for each response.
 */
package com.valmelor.sdk.internal.crash;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;

import java.io.File;
import java.util.concurrent.Executor;

import retrofit2.Response;

/**
 * 异常日志上报
 */
public final class CrashLogReporter {

    private static final String TAG = "CrashLogReport";

    private Context context;
    private Executor executor;

    /**
     * constructor
     *
     * @param context Context
     */
    private CrashLogReporter(@NonNull Context context) {
        this.context = context;
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * 启动异常日志上报
     */
    private void reportPendingCrashes() {
        File[] logs = CrashFiles.listCrashFiles(context);
        // Null means external storage is unavailable and an empty array means there is nothing to
        // send. Both cases skip the upload.
        if (logs != null && logs.length > 0) {
            int appId = KYInnerApi.getInstance().appId();
            String brandModel = Build.BRAND + '(' + Build.MODEL + ')';
            // Built from the release string plus the API level. For example, release 13 on API 33
            // gives "13(33)".
            String osVersion = Build.VERSION.RELEASE + '(' + Build.VERSION.SDK_INT + ')';
            CrashReportTask crashReportTask = new CrashReportTask(this, logs, brandModel, osVersion, appId);
            //开启线程池任务执行器
            executor.execute(crashReportTask);
        }
    }

    /**
     * 执行异常日志上报，仅删除上报成功的日志文件
     *
     * @param context Context
     */
    public static void reportCrashes(@NonNull Context context) {
        new CrashLogReporter(context).reportPendingCrashes();
    }

    /**
     * 异常信息上报是否成功
     */
    boolean isReportSuccessful(Response<BaseResponse<Void>> response) {
        if (!response.isSuccessful()) {
            return false;
        }
        BaseResponse<Void> baseResponse = response.body();
        // Success needs both an HTTP 2xx status and a body whose code is 0.
        return baseResponse != null && baseResponse.getCode() == 0;
    }



}
