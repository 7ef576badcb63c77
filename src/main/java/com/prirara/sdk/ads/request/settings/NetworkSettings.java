/*
 * Supplies one string through getValue; DefaultNetworkSettings returns hermes/ad.
 */
package com.prirara.sdk.ads.request.settings;

public interface NetworkSettings {
    String getValue();
}
