/*
 * Gives static shortcuts to two shared executors held by one eager singleton. The AsyncTask thread
 * pool takes background work and a main-thread executor takes UI work.
 */
package com.valmelor.sdk.internal;

import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;

/**
 * Task 执行器
 */
public final class TaskExecutors {

    private final Executor poolExecutor;
    private final Executor mainExecutor;
    private static TaskExecutors instance = new TaskExecutors();

    private TaskExecutors() {
        poolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        mainExecutor = new MainThreadExecutor();
    }

    /**
     * 在后台线程池运行Runnable
     *
     * @param task 要执行的Runnable
     */
    @MainThread
    public static void runInBackground(@NonNull Runnable task) {
        // The thread annotations are only lint hints. Nothing checks the calling thread, so both
        // methods work from any thread.
        instance.poolExecutor.execute(task);
    }

    /**
     * 在主线程运行Runnable
     *
     * @param task 要执行的Runnable
     */
    @WorkerThread
    public static void runOnMainThread(@NonNull Runnable task) {
        instance.mainExecutor.execute(task);
    }
}
