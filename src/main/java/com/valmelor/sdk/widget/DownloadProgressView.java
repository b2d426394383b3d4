/*
 * Creates a horizontal progress bar from code alone; the style is passed as the default attribute.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 下载进度条，进度0..100.
 */
public class DownloadProgressView extends ProgressBar {

    public DownloadProgressView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
