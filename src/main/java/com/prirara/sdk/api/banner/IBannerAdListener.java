/*
 * Callbacks BannerAd makes for load success, failure, clicks and close.
 */
package com.prirara.sdk.api.banner;

public interface IBannerAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
