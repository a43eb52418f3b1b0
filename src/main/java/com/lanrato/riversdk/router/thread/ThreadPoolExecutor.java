/*
 * Process-wide singleton that runs tasks on a fixed pool of five worker threads and posts tasks to
 * the Android main thread through a Handler. submit and execute both go through run, which fetches
 * the pool lazily and so recreates it after destory. If the pool is found shut down, run drops the
 * task.
 */
package com.lanrato.riversdk.router.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutor {
    public static final String TAG = "ThreadPoolExecutor";
    public static final int MAX_THREAD_NUM = 5;
    private static volatile ThreadPoolExecutor instance = null;
    private ExecutorService newFixedThreadPool = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ThreadPoolExecutor() {
        this.newFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
    }

    public static ThreadPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolExecutor.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new ThreadPoolExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * If there is a free thread in the thread pool,
     * use this idle thread;
     * otherwise, wait in the queue
     * @param runnable
     */
    public void submit(Runnable runnable) {
        run(runnable, false);
    }

    /**
     * Execute on the pool without wrapping the runnable in a Future
     * @param runnable
     */
    public void execute(Runnable runnable) {
        run(runnable, true);
    }

    private void run(Runnable runnable, boolean isExeute) {
        if (runnable == null) {
            Log.e(TAG, "the runnable is null!");
            return;
        }

        ExecutorService newFixedThreadPool = getExecutorService();
        if (newFixedThreadPool == null) {
            // Fallback when the pool could not be created: the task runs on its own new thread.
            new Thread(runnable).start();
        } else {
            if (newFixedThreadPool.isTerminated() || newFixedThreadPool.isShutdown()) {
                Log.e(TAG, "the executor is shutDown!");
                return;
            }
            if (isExeute) {
                newFixedThreadPool.execute(runnable);
            } else {
                // submit wraps the task in a Future that is not kept, so an exception thrown by
                // the task is captured there and never reported; execute lets it reach the worker
                // thread.
                newFixedThreadPool.submit(runnable);
            }
        }
    }

    private synchronized ExecutorService getExecutorService() {
        if (newFixedThreadPool == null) {
            try {
                newFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
            } catch (Exception e) {
                Log.e(TAG, "create thread service error:" + e.getMessage());
            }
        }
        return newFixedThreadPool;
    }

    /**
     * Run in main thread
     * @param runnable
     */
    public void executeInMainThread(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public void destory() {
        if (newFixedThreadPool != null) {
            newFixedThreadPool.shutdownNow();
        }
        // Nulling the field means the next run builds a fresh pool instead of stopping at the
        // shut-down check.
        newFixedThreadPool = null;
    }
}
