// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static final String TAG = ToastUtils.class.getName();

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
