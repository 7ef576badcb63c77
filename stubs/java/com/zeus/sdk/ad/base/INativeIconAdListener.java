// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.base;

public interface INativeIconAdListener {

    void onAdShow();

    void onAdError(int code, String msg);
}
