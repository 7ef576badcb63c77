// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.tool;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginTools {

    private static final String TAG = PluginTools.class.getName();

    public static int getAdSdkVersion(AdChannel channel) {
        return Integer.parseInt(System.getProperty("zeus.ad_sdk_version", "0"));
    }

    public static boolean checkAdSdkVersion(int required) {
        int version = getAdSdkVersion(AdChannel.HERMES_AD);
        if (version < required) {
            LogUtils.w(TAG, "ad sdk version " + version + " is lower than " + required);
            return false;
        }
        return true;
    }

    public static String getBaseHost() {
        return System.getProperty("zeus.base_host");
    }

    public static Map<String, String> getExtraHeader() {
        String value = System.getProperty("zeus.extra_header");
        if (value == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : value.split(";")) {
            int i = pair.indexOf(':');
            if (i > 0) {
                map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
        return map;
    }

    public static String getUrl(String key) {
        return System.getProperty("zeus.url." + key);
    }

    public static boolean adGuideSwitch() {
        return "true".equals(System.getProperty("zeus.ad_guide_switch"));
    }

    public static void post(Runnable runnable) {
        post(runnable, 0L);
    }

    public static void post(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
