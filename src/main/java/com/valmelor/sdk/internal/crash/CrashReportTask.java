/*
 * Uploads each crash log in turn with blocking calls on the pool thread it runs on. It deletes
 * only the files the reporter judged successful. Failed files stay on disk and are sent again the
 * next time reportCrashes runs.
 */
package com.valmelor.sdk.internal.crash;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 崩溃上报任务，执行Http请求上传日志，删除上报成功的本地文件
 */
class CrashReportTask implements Runnable {

    final CrashLogReporter reporter;
    final File[] files;
    final String brand, osVersion;
    final int appId;

    /**
     * constructor
     *
     * @param reporter  CrashLogReporter
     * @param files     日志文件
     * @param brand     品牌(型号)
     * @param osVersion 系统版本
     * @param appId     appid
     */
    CrashReportTask(CrashLogReporter reporter, File[] files, String brand, String osVersion, int appId) {
        this.reporter = reporter;
        this.files = files;
        this.brand = brand;
        this.osVersion = osVersion;
        this.appId = appId;
    }

    @Override
    public void run() {
        List<File> reportedFiles = new ArrayList<>();

        for (File file : files) {
            Logger.d("CrashLogReport", "startReport: 上报崩溃日志  - " + file.getName());
            String data = FileIOUtils.readFile2String(file);
            // The device strings and the app id are the same for every file; only the log text
            // changes.
            Call<BaseResponse<Void>> task = ApiServiceHolder.getApi().reportCrash(data, brand, osVersion, appId, "https://api.vendor.example/userinfoingame/crash");
            try {
                // execute blocks until the response arrives, which is why this task runs on
                // CrashLogReporter's pool executor.
                Response<BaseResponse<Void>> response = task.execute();
                if (reporter.isReportSuccessful(response)) {
                    Logger.d("CrashLogReport", "startReport: 上报崩溃日志成功  - " + file.getName());
                    reportedFiles.add(file);
                }
            } catch (IOException e) {
                // A network error affects only this file, and the loop moves on to the next one.
                e.printStackTrace();
            }

        }
        // Only files confirmed by isReportSuccessful reach this loop. A delete that fails leaves
        // the file to be uploaded again.
        for (File reportedFile : reportedFiles) {
            //noinspection ResultOfMethodCallIgnored
            reportedFile.delete();
        }
    }


}
