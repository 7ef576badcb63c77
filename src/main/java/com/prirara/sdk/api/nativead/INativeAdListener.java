/*
 * Receives either the loaded native ad data or a failure code and message.
 */
package com.prirara.sdk.api.nativead;

public interface INativeAdListener {

    void onSuccess(INativeAdData data);

    void onFailed(int code, String msg);
}
