package com.lanrato.riversdk.core.executors;

import com.lanrato.riversdk.router.thread.ThreadPoolExecutor;

/**
 * Runs the SDK's background work (network, waits) on the SDK's thread pool and hands results
 * back to the main thread.
 */
public class SDKExecutorService {

    private static volatile SDKExecutorService instance;

    private SDKExecutorService() {
    }

    public static SDKExecutorService getInstance() {
        if (instance == null) {
            synchronized (SDKExecutorService.class) {
                if (instance == null) {
                    instance = new SDKExecutorService();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutor.getInstance().execute(runnable);
    }

    public void submit(Runnable runnable) {
        ThreadPoolExecutor.getInstance().submit(runnable);
    }

    /** Posts the runnable to the main looper. */
    public void executeInMainThread(Runnable runnable) {
        ThreadPoolExecutor.getInstance().executeInMainThread(runnable);
    }
}
