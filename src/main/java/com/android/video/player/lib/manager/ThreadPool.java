/*
 * Hands runnables to one process-wide cached thread pool, created lazily with double-checked
 * locking on a volatile field. A cached pool starts a new thread whenever none is idle and reuses
 * idle ones, so a blocking job does not wait behind another.
 */
package com.android.video.player.lib.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the player's blocking calls (stop, release).
 */
public class ThreadPool {

    private static volatile ThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
