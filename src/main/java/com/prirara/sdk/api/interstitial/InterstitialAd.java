/*
 * Interstitial ad split into two steps. Loading only reports onAdReady, and the host later calls
 * showAd to open a dialog holding the ad view and a close button. The show is recorded when the
 * dialog opens, not at load time, and dismissing the dialog in any way reports onAdClose.
 */
package com.prirara.sdk.api.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.prirara.sdk.api.BaseAd;
import com.prirara.sdk.core.model.AdType2;

public class InterstitialAd extends BaseAd {

    private static final String TAG = InterstitialAd.class.getName();

    private IInterstitialAdListener mListener;
    private Dialog mDialog;

    public InterstitialAd(Activity activity, String posId) {
        super(activity, posId, AdType2.INTERSTITIAL);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAdReady();
    }

    @Override
    protected void onLoadFailed(int code, String msg) {
        mListener.onAdFailed(code, msg);
    }

    @Override
    protected void onAdClicked() {
        mListener.onAdClick();
    }

    public void showAd() {
        // Builds a fresh dialog and ad view on every call and replaces mDialog, so destroyAd
        // dismisses only the latest one.
        mDialog = new AlertDialog.Builder(mActivity).setView(createAdView()).setNegativeButton("关闭", null).create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onAdClose();
            }
        });
        mDialog.show();
        mListener.onAdShow();
        recordShow();
    }

    public void destroyAd() {
        mDestroyed = true;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
