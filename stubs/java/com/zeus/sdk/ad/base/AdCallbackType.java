// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.base;

public enum AdCallbackType {
    REQUEST_AD, READY_AD, SHOW_AD, CLICK_AD, CLOSE_AD, ERROR_AD, ON_REWARD
}
