// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeAdData;

public interface INativeAdListener {

    void onAdShow(NativeAdData data);

    void onAdError(int code, String msg);
}
