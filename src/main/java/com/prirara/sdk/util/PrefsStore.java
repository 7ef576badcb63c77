/*
 * Keeps string values in one private SharedPreferences file, opened by name on every call. put
 * saves with apply, without waiting for the disk write, and get returns null for a key that was
 * never written.
 */
package com.prirara.sdk.util;

import android.content.Context;

public final class PrefsStore {
    private static final String TAG = PrefsStore.class.getName();
    private static final String NAME = "magic_sdk";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
