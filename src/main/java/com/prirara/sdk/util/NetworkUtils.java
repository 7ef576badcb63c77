/*
 * Answers connectivity questions from the NetworkInfo that ConnectivityManager reports as active.
 * Both public methods go through one private lookup that yields null when the service or an active
 * network is missing. Callers therefore see "no service", "no network" and "not yet connected"
 * alike as disconnected. getNetworkType folds a live connection into a small code: Wi-Fi is picked
 * by transport type first, and every other connection by its telephony subtype.
 */
package com.prirara.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getName();

    private NetworkUtils() {
    }

    /**
     * Returns null in two cases, a missing system service and no active network, and both public
     * methods treat that the same.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 0: no connection, 1: Wi-Fi, 2-5: mobile network of generation 2G-5G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only non-Wi-Fi connections reach this switch, and any subtype not listed falls to
        // default. For example, HSPA gives 3, LTE gives 4, and an unlisted subtype such as EDGE
        // gives 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 4.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 2;
        }
    }
}
