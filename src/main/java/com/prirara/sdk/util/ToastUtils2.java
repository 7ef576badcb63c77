/*
 * Shows a short toast from any thread by posting the work to MainThreadExecutor. The toast is
 * built on the application context once the posted task runs, not on the context the caller passed
 * in.
 */
package com.prirara.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.prirara.sdk.core.MainThreadExecutor;

public final class ToastUtils2 {

    private static final String TAG = ToastUtils2.class.getName();

    private ToastUtils2() {
    }

    public static void show(final Context context, final String text) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
