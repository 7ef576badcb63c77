/*
 * Wraps the imported library's native ad and converts a loaded ad into a NativeAdData for the
 * caller to render. Loaded data lands in mNativeAdDataTemp. show copies it into mNativeAdData,
 * passes the converted data to the caller's listener, and schedules a cached reload after 2000 ms.
 * The caller reports display and clicks through onNativeAdShow and onNativeAdClick, which act on
 * the last shown data rather than the newest loaded data. Public loadAd only caches, whereas show
 * with no valid data loads with caching off, so the next success shows the ad by itself.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.api.nativead.NativeAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.module.NativeAdData;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * 原生广告
 */
public class HermesNativeAd {

    private static final String TAG = HermesNativeAd.class.getName();

    /**
     * Each load sets this flag, and onSuccess reads it to decide whether to show at once.
     */
    private boolean mCache = false;

    private String mEventType;
    private boolean mState;
    /**
     * mNativeAdData is the ad last handed to the caller and the target of show and click reports.
     * mNativeAdDataTemp is the latest loaded ad, replaced on each success.
     */
    private INativeAdData mNativeAdData;
    private INativeAdData mNativeAdDataTemp;
    private INativeAdListener mMagicNativeAdListener = new INativeAdListener() {

        @Override
        public void onSuccess(INativeAdData iNativeAdData) {
            // A null result is dropped with no callback, so neither a ready nor an error event is
            // reported for it.
            if (iNativeAdData != null) {
                mNativeAdDataTemp = iNativeAdData;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                        0, "native ad ready.", AdType.NATIVE, mEventType, mState);
                if (!mCache) {
                    show();
                }
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 0,
                    "native ad failed.code=" + code + ",msg=" + msg, AdType.NATIVE, mEventType, mState);
            // Failures reach the caller's listener directly; successes reach it only through show.
            if (mNativeAdListener != null) {
                mNativeAdListener.onAdError(code, msg);
            }
        }
    };
    private com.zeus.sdk.ad.base.INativeAdListener mNativeAdListener;
    private NativeAd mNativeAd;

    public HermesNativeAd(Activity activity, String nativePosId) {
        mNativeAd = new NativeAd(activity, nativePosId);
        mNativeAd.setAdListener(mMagicNativeAdListener);
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    /**
     * 检查是否有原生广告
     */
    public boolean hasNativeAd() {
        boolean has = false;
        // The loaded data must still report isAdValid. Otherwise a cached load starts and false is
        // returned, so a later call may return true.
        if (mNativeAd != null && mNativeAdDataTemp != null && mNativeAdDataTemp.isAdValid()) {
            has = true;
        } else {
            loadAd();
        }
        return has;
    }

    /**
     * 展示原生广告
     */
    public void show(com.zeus.sdk.ad.base.INativeAdListener listener) {
        mNativeAdListener = listener;
        show();
    }

    /**
     * 展示原生广告
     */
    private void show() {
        mNativeAdData = mNativeAdDataTemp;
        if (mNativeAdData != null && mNativeAdData.isAdValid()) {
            NativeAdData data = new NativeAdData();
            data.setAdIconUrl(mNativeAdData.getIconUrl());
            data.setAdImgUrl(mNativeAdData.getImgUrl());
            data.setAdLogoUrl(mNativeAdData.getLogoUrl());
            // A null title or description becomes an empty string, while the three URLs are passed
            // on as returned.
            data.setAdTitle(mNativeAdData.getAdTitle() != null ? mNativeAdData.getAdTitle() : "");
            data.setAdDesc(mNativeAdData.getAdDesc() != null ? mNativeAdData.getAdDesc() : "");
            // The button text is a fixed constant, not taken from the ad data.
            data.setAdClickBtnText("\u6253\u5f00");
            LogUtils.d(TAG, "NativeAdData:" + data.toString());
            if (null != mNativeAdListener) {
                mNativeAdListener.onAdShow(data);
            }
            // After 2000 ms, a cached load refreshes mNativeAdDataTemp. mNativeAdData keeps the
            // shown ad, so later show and click reports still target it.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 2000L);
        } else {
            // Loading with caching off makes onSuccess call show as soon as data arrives, so a
            // show on missing or invalid data completes once the load succeeds.
            loadAd(false);
        }
    }

    /**
     * 加载原生广告
     */
    public void loadAd() {
        loadAd(true);
    }

    /**
     * 加载原生广告
     *
     * @param cache 是否缓存
     */
    private void loadAd(boolean cache) {
        mCache = cache;
        if (null != mNativeAd) {
            mNativeAd.loadAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0, "native ad request.", AdType.NATIVE, mEventType, mState);
        }
    }

    public void onNativeAdShow(View view) {
        if (mNativeAdData != null) {
            // The view is passed to the shown data's onAdShow before SHOW_AD is reported. If no ad
            // has been shown, nothing happens.
            mNativeAdData.onAdShow(view);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0, "native ad show.", AdType.NATIVE, mEventType, mState);
        }
    }

    public void onNativeAdClick(View view) {
        if (mNativeAdData != null) {
            mNativeAdData.onAdClick(view);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0, "native ad click.", AdType.NATIVE, mEventType, mState);
        }
    }

    public void destroyAd() {
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        // Both data references are cleared, so after destroy hasNativeAd returns false and the
        // show and click reports do nothing.
        mNativeAdData = null;
        mNativeAdDataTemp = null;
    }

}
