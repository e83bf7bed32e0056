/*
 * Lazily creates one shared three-thread executor that accepts tasks from anywhere in the app.
 */
package com.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background pool: a small fixed number of threads.
 */
public class ThreadPoolExecutor {
    private static ThreadPoolExecutor threadPool;
    /**
     * The threads are non-daemon and this class never shuts them down; a fourth task submitted at
     * once waits in the unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor();
        }
        return threadPool;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
