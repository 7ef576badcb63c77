/*
 * Callbacks from InterstitialAd: ready after load, show on showAd, close on dismiss.
 */
package com.prirara.sdk.api.interstitial;

public interface IInterstitialAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
