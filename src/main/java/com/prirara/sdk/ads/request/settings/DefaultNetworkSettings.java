/*
 * NetworkSettings implementation whose getValue always returns the fixed string hermes/ad.
 */
package com.prirara.sdk.ads.request.settings;

public final class DefaultNetworkSettings implements NetworkSettings {
    private static final String TAG = DefaultNetworkSettings.class.getName();

    @Override
    public String getValue() {
        return "hermes/ad";
    }
}
