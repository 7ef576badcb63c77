/*
 * Callbacks from SplashAd; there is no ready step, and show follows the load directly.
 */
package com.prirara.sdk.api.splash;

public interface ISplashAdListener {

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
