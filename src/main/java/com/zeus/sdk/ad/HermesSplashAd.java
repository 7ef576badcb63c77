/*
 * Loads a splash ad into the given container as soon as the object is built, and relays the
 * loader's show, failure, click and close events to the caller's listener. Failures are flattened
 * into one message string that keeps the loader's code and text. destroyAd releases the loader
 * once, and later calls do nothing.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.prirara.sdk.api.splash.SplashAd;
import com.zeus.sdk.ad.base.ISplashAdListener;

/**
 * 开屏广告
 */
public class HermesSplashAd {

    private static final String TAG = HermesSplashAd.class.getName();

    /**
     * Written fully qualified because the loader's listener type has the same simple name as the
     * host-facing ISplashAdListener imported above.
     */
    private com.prirara.sdk.api.splash.ISplashAdListener mSplashAdListener = new com.prirara.sdk.api.splash.ISplashAdListener() {

        @Override
        public void onAdShow() {
            if (mListener != null) {
                mListener.onAdShow();
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            if (mListener != null) {
                mListener.onAdFailed("splash ad error,code=" + code + ",msg=" + msg);
            }
        }

        @Override
        public void onAdClick() {
            if (mListener != null) {
                mListener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            if (mListener != null) {
                mListener.onAdClose();
            }
        }
    };

    private SplashAd mSplashAd;
    private ISplashAdListener mListener;

    public HermesSplashAd(Activity activity, ViewGroup container, String splashPosId, String sceneId, ISplashAdListener listener) {
        mListener = listener;
        mSplashAd = new SplashAd(activity, container, splashPosId);
        // The listener is attached before loadAd, so events from this load reach it.
        mSplashAd.setAdListener(mSplashAdListener);
        mSplashAd.loadAd();
    }

    public void destroyAd() {
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
    }

}
