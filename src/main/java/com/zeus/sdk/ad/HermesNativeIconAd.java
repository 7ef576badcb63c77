/*
 * Adapts the NativeAd loader to an icon ad shown inside a host-supplied ViewGroup. Each stage
 * (request, ready, show, click, error, close) is reported through ChannelCallbackHelper with the
 * event type and state from setParams. show clears any icon still on screen, stores the container
 * and listener, and starts a load. The listener field then takes the result, puts the icon view
 * into the stored container and passes show or error on to the caller. After destroyAd the loader
 * is null, so later show calls do nothing.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.api.nativead.NativeAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * 原生图标广告
 */
public class HermesNativeIconAd {

    private static final String TAG = HermesNativeIconAd.class.getName();

    /**
     * On success the ad data and its icon view are kept in fields, so a later click reaches the
     * same data and hideNativeAd can remove the view. Ready is reported before show, and the
     * platform's onAdShow gets the view only after it is in the container.
     */
    private INativeAdListener mMagicNativeAdListener = new INativeAdListener() {

        @Override
        public void onSuccess(INativeAdData iNativeAdData) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                    0, "native icon ad ready.", AdType.NATIVE_ICON, mEventType, mState);
            mNativeAdData = iNativeAdData;
            mIconView = iNativeAdData.getIconView();
            mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNativeAdData.onAdClick(v);
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                            0, "native icon ad click.", AdType.NATIVE_ICON, mEventType, mState);
                }
            });
            mContainer.addView(mIconView);
            mContainer.setVisibility(View.VISIBLE);
            iNativeAdData.onAdShow(mIconView);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0, "native icon ad show.", AdType.NATIVE_ICON, mEventType, mState);
            if (mListener != null) {
                mListener.onAdShow();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // The channel report always carries code 1702 with the loader's code and message in
            // the text. The caller's listener gets the loader's own code and message.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1702, "native icon ad error,code=" + code + ",msg=" + msg, AdType.NATIVE_ICON, mEventType, mState);
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
        }
    };

    private NativeAd mNativeAd;
    private INativeAdData mNativeAdData;
    private ViewGroup mContainer;
    private View mIconView;
    private INativeIconAdListener mListener;
    private String mEventType;
    private boolean mState;

    public HermesNativeIconAd(Activity activity, String nativeIconPosId) {
        mNativeAd = new NativeAd(activity, nativeIconPosId);
        mNativeAd.setAdListener(mMagicNativeAdListener);
    }

    /**
     * Both values are read each time a callback is reported, so setting them before show makes the
     * request report carry them too.
     */
    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    /**
     * Each show loads an ad and puts its icon in the view group once it arrives.
     */
    public void show(ViewGroup viewGroup, INativeIconAdListener listener) {
        if (mNativeAd != null) {
            // Clearing first means a repeated show removes the earlier icon, and reports a close
            // for it, before the new load starts.
            hideNativeAd();
            mContainer = viewGroup;
            mListener = listener;
            mNativeAd.loadAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0, "native icon ad request.", AdType.NATIVE_ICON, mEventType, mState);
        }
    }

    public void hideNativeAd() {
        if (mIconView != null) {
            // mContainer is still the container from the earlier show here, because show replaces
            // it only after this call returns.
            mContainer.removeView(mIconView);
            mIconView = null;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0, "native icon ad close.", AdType.NATIVE_ICON, mEventType, mState);
        }
    }

    public void destroyAd() {
        hideNativeAd();
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        mNativeAdData = null;
    }

}
