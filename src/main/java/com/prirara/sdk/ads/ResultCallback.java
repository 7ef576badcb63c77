/*
 * Two-outcome callback: onResult(T) delivers a value, and onResult(code, msg) delivers a code and
 * message, which BaseAd treats as a failure.
 */
package com.prirara.sdk.ads;

public interface ResultCallback<T> {

    void onResult(T result);

    void onResult(int code, String msg);
}
