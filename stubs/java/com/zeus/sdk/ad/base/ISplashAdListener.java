// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.base;

public interface ISplashAdListener {

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
