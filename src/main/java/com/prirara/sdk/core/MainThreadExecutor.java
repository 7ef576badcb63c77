/*
 * Singleton that queues Runnables on the main looper so background code can reach views and
 * listeners; even from the main thread a task runs later, never inline.
 */
package com.prirara.sdk.core;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {

    private static final String TAG = MainThreadExecutor.class.getName();

    private static final MainThreadExecutor instance = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
