/*
 * Callbacks from ExitAd; onExit means the user confirmed leaving.
 */
package com.prirara.sdk.api.exit;

public interface IExitAdListener {

    void onExit();

    void onAdShow();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
