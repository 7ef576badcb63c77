/*
 * Splash ad that puts its view into a container given by the host as soon as it loads, reports and
 * records the show, and removes itself after a fixed time. The host may close it earlier with
 * destroyAd; either path ends in onAdClose.
 */
package com.prirara.sdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.BaseAd;
import com.prirara.sdk.core.model.AdType2;

public class SplashAd extends BaseAd {

    private static final String TAG = SplashAd.class.getName();

    /**
     * Five seconds on screen before the ad closes itself.
     */
    private static final long SHOW_TIME = 5000L;

    private final ViewGroup mContainer;
    private ISplashAdListener mListener;
    private View mAdView;

    public SplashAd(Activity activity, ViewGroup container, String posId) {
        super(activity, posId, AdType2.SPLASH);
        mContainer = container;
    }

    public void setAdListener(ISplashAdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mAdView = createAdView();
        mContainer.addView(mAdView);
        mListener.onAdShow();
        recordShow();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the host has already destroyed the ad, mAdView is null, and this run neither
                // touches the container nor reports a second close.
                destroyAd();
            }
        }, SHOW_TIME);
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
        if (mAdView != null) {
            mContainer.removeView(mAdView);
            mAdView = null;
            mListener.onAdClose();
        }
    }
}
