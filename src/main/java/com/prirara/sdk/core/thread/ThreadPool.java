/*
 * Shared background executor with two threads, used for immediate and delayed tasks; with only two
 * threads, a long blocking task delays everything queued behind it.
 */
package com.prirara.sdk.core.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {

    private static final String TAG = ThreadPool.class.getName();

    private static final ThreadPool instance = new ThreadPool();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        // The returned future is dropped, so a delayed task cannot be cancelled from here.
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
