// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.base;

public enum AdType {
    SPLASH, BANNER, INTERSTITIAL, NATIVE, NATIVE_ICON, EXIT
}
