/*
 * Wraps the imported library's banner ad so that it loads into a container supplied by the caller
 * and reports its lifecycle events to ChannelCallbackHelper under the Hermes channel and banner
 * type. The constructor clears the container and attaches the listener. loadAd issues the request
 * and reports it, and the listener's onAdReady then places the ad view in the container and makes
 * it visible. setParams supplies the event type and state sent with each report. destroyAd
 * releases the ad and empties the container.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.banner.BannerAd;
import com.prirara.sdk.api.banner.IBannerAdListener;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * 横幅广告
 */
public class HermesBannerAd {

    /**
     * Each callback sends whatever mEventType and mState hold at that moment, so the values
     * reflect the latest setParams call rather than the values in place when the ad was loaded.
     */
    private IBannerAdListener mBannerAdListener = new IBannerAdListener() {

        @Override
        public void onAdShow() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0, "banner ad show.", AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // Failures are reported with code 1302 and the library's message appended; the
            // library's own numeric code is not passed on.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1302, "banner ad error," + msg, AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0, "banner ad click.", AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0, "banner ad close.", AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onAdReady() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                    0, "banner ad ready.", AdType.BANNER, mEventType, mState);
            View adView = mBannerAd.getAdView();
            if (adView != null) {
                // Clearing first keeps a repeated ready event from stacking several ad views. If
                // getAdView returns null, the container is left unchanged and is not made visible.
                mContainer.removeAllViews();
                mContainer.addView(adView);
                mContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    private ViewGroup mContainer;
    private BannerAd mBannerAd;
    private String mEventType;
    private boolean mState;

    public HermesBannerAd(Activity activity, String bannerPosId, ViewGroup container) {
        init(activity, bannerPosId, container);
    }

    private void init(Activity activity, String bannerPosId, ViewGroup container) {
        mContainer = container;
        // The container is emptied at construction and stays empty until onAdReady adds the ad
        // view.
        mContainer.removeAllViews();
        mBannerAd = new BannerAd(activity, bannerPosId);
        mBannerAd.setAdListener(mBannerAdListener);
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    public void loadAd() {
        if (mBannerAd != null) {
            mBannerAd.loadAd();
            // The request is reported as soon as loadAd returns, whatever the later outcome of the
            // request.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0, "banner ad request.", AdType.BANNER, mEventType, mState);
        }
    }

    public void destroyAd() {
        if (mBannerAd != null) {
            View adView = mBannerAd.getAdView();
            if (adView != null && mContainer != null) {
                mContainer.removeView(adView);
            }
            mBannerAd.destroyAd();
            // After this, loadAd and a second destroyAd skip the ad itself, though destroyAd still
            // empties the container.
            mBannerAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

}
