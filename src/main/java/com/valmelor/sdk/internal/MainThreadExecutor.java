/*
 * Runs submitted Runnables on the Android main thread by posting them to a Handler bound to the
 * main Looper.
 */
package com.valmelor.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 主线程Executor
 */
class MainThreadExecutor implements Executor {

    private Handler handler;

    /**
     * constructor
     */
    MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        // The task is always queued, so even a call made from the main thread runs it later rather
        // than inline.
        handler.post(runnable);
    }
}
