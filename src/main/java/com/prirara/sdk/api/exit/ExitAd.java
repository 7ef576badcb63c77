/*
 * Exit-confirmation ad that, as soon as BaseAd reports a load, shows a dialog holding the ad view,
 * a confirm button and a cancel button, then reports and records the show. The confirm button
 * calls onExit. Every way the dialog goes away, destroyAd included, reaches onAdClose through the
 * dismiss listener.
 */
package com.prirara.sdk.api.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.prirara.sdk.api.BaseAd;
import com.prirara.sdk.core.model.AdType2;

public class ExitAd extends BaseAd {

    private static final String TAG = ExitAd.class.getName();

    private IExitAdListener mListener;
    private Dialog mDialog;

    public ExitAd(Activity activity, String posId) {
        super(activity, posId, AdType2.EXIT);
    }

    public void setAdListener(IExitAdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mDialog = new AlertDialog.Builder(mActivity).setTitle("确定要退出吗？").setView(createAdView())
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons dismiss the dialog after their listener runs, so
                        // onExit is always followed by onAdClose.
                        mListener.onExit();
                    }
                }).setNegativeButton("取消", null).create();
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

    @Override
    protected void onLoadFailed(int code, String msg) {
        mListener.onAdFailed(code, msg);
    }

    @Override
    protected void onAdClicked() {
        mListener.onAdClick();
    }

    public void destroyAd() {
        mDestroyed = true;
        if (mDialog != null) {
            // Dismissing here also triggers onAdClose through the listener set in onLoaded.
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
