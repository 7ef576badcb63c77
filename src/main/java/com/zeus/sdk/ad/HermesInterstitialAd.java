/*
 * Drives the imported library's interstitial ad as a load-then-show cycle, tracked by flags that
 * the public methods and the listener share. loadAd(false) shows the ad at once if one is ready
 * and otherwise requests one; loadAd(true) only requests one and keeps it cached. The first ready
 * event after a non-cache request shows the ad through loadAd(), and each close starts a cached
 * reload so that the next show can happen immediately. When mState is set, a show can raise a
 * one-time guide toast and the first click reports a reward.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.prirara.sdk.api.interstitial.IInterstitialAdListener;
import com.prirara.sdk.api.interstitial.InterstitialAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;
import com.zeus.sdk.tools.LogUtils;

/**
 * 插屏广告
 */
public class HermesInterstitialAd {

    /**
     * This hint text is shown as a long toast on the first show, when mState and the guide switch
     * are both on.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "\u70b9\u51fb\u5e7f\u544a\u624d\u80fd\u83b7\u5f97\u5956\u52b1\uff01";

    private static final String TAG = HermesInterstitialAd.class.getName();

    /**
     * mReady means an ad is loaded and not yet shown. mNowShow means the next ready event should
     * show the ad; it starts true and becomes true again on each failure. mCache records whether
     * the latest load was a cache request. mShowTips and mOnReward limit the toast and the reward
     * to once per shown ad.
     */
    private boolean mReady = false;
    private boolean mNowShow = true;
    private boolean mCache = false;
    private boolean mShowTips = false;
    private boolean mOnReward = false;

    private IInterstitialAdListener mInterstitialAdListener = new IInterstitialAdListener() {

        @Override
        public void onAdReady() {
            mReady = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                    0, "interstitial ad ready.", AdType.INTERSTITIAL, mEventType, mState);
            // Example: loadAd() sets mCache to false and requests an ad. When it arrives, mReady
            // is true here, so loadAd() shows it and mNowShow drops to false. Later ready events
            // only mark the ad ready until a failure sets mNowShow back to true.
            if (mNowShow && !mCache) {
                loadAd();
                mNowShow = false;
            }
        }

        @Override
        public void onAdShow() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0, "interstitial ad show.", AdType.INTERSTITIAL, mEventType, mState);
            // mShowTips is reset only when a non-cache loadAd shows an ad, so the toast appears at
            // most once per shown ad.
            if (mState && PluginTools.adGuideSwitch() && !mShowTips) {
                mShowTips = true;
                ToastUtils.showLong(AresAdSdk.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            mNowShow = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1402, "interstitial ad error,code=" + code + ",msg=" + msg, AdType.INTERSTITIAL, mEventType, mState);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0, "interstitial ad click.", AdType.INTERSTITIAL, mEventType, mState);
            // The reward is sent on the first click only; further clicks during the same show
            // still report CLICK_AD.
            if (mState && !mOnReward) {
                mOnReward = true;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ON_REWARD,
                        0, "on interstitial ad click reward.", AdType.INTERSTITIAL, mEventType, mState);
            }
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0, "interstitial ad close.", AdType.INTERSTITIAL, mEventType, mState);
            // Preloads the next ad with caching on, so it is marked ready but not shown.
            loadAd(true);
        }
    };

    private InterstitialAd mInterstitialAd;
    private String mEventType;
    private boolean mState;

    public HermesInterstitialAd(Activity activity, String interstitialPosId) {
        init(activity, interstitialPosId);
    }

    private void init(Activity activity, String interstitialPosId) {
        mInterstitialAd = new InterstitialAd(activity, interstitialPosId);
        mInterstitialAd.setAdListener(mInterstitialAdListener);
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    public boolean hasInterstitialAd() {
        if (null != mInterstitialAd && mReady) {
            LogUtils.d(TAG, "hasInterstitialAd:true");
            return true;
        } else {
            LogUtils.d(TAG, "hasInterstitialAd:false");
            // When no ad is ready, a cached load is posted through PluginTools instead of running
            // inline, and false is returned at once. A later call can return true once onAdReady
            // has fired.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            });
            return false;
        }
    }

    public void loadAd() {
        loadAd(false);
    }

    public void loadAd(boolean cache) {
        // mCache is set even when the ad is null, and onAdReady reads it to decide whether to
        // show.
        mCache = cache;
        if (mInterstitialAd != null) {
            if (mReady) {
                if (!cache) {
                    mShowTips = false;
                    mOnReward = false;
                    mInterstitialAd.showAd();
                    // Clearing mReady right after showAd means a second call made before onAdShow
                    // requests a new ad instead of showing this one again.
                    mReady = false;
                }
            } else {
                mInterstitialAd.loadAd();
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                        0, "interstitial ad request.", AdType.INTERSTITIAL, mEventType, mState);
            }
        }
    }

    public void destroyAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }

}
