/*
 * Thin static wrapper over android.util.Log. w and warn do the same thing, and e uses the
 * throwable's string form as the message, which is null for a null throwable.
 */
package com.prirara.sdk.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = Logger.class.getName();

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
