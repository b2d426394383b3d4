/*
 * Receives start, fractional progress, the finished file and failure events from an APK download.
 */
package com.valmelor.sdk.internal;

import java.io.File;

public interface DownloadCallback {

    void onStarted();
    void onProgress(float progress);
    void onCompleted(File file);
    void onError();

}
