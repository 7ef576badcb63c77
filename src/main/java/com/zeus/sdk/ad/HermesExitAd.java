/*
 * Wraps the imported library's exit ad. Its exit signal is forwarded to the caller's listener, and
 * its show, error, click, close and request events are reported to ChannelCallbackHelper under the
 * Hermes channel and exit type. The constructor creates the ad and attaches the listener, loadAd
 * starts a request, and setParams supplies the event type and state sent with each report.
 * destroyAd releases the ad and drops the caller's listener, after which no exit signal reaches
 * the caller.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.prirara.sdk.api.exit.ExitAd;
import com.prirara.sdk.api.exit.IExitAdListener;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * 退出广告
 */
public class HermesExitAd {

    private static final String TAG = HermesExitAd.class.getName();

    /**
     * Only onExit goes to the caller's listener; every other callback goes to
     * ChannelCallbackHelper, using the current mEventType and mState.
     */
    private IExitAdListener mExitAdListener = new IExitAdListener() {

        @Override
        public void onExit() {
            // The null check covers the period after destroyAd, which clears mListener while the
            // library may still call back.
            if (mListener != null) {
                mListener.onExit();
            }
        }

        @Override
        public void onAdShow() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0, "exit ad show.", AdType.EXIT, mEventType, mState);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    0, "exit ad error.", AdType.EXIT, mEventType, mState);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0, "exit ad click.", AdType.EXIT, mEventType, mState);
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0, "exit ad close.", AdType.EXIT, mEventType, mState);
        }
    };

    private ExitAd mExitAd;
    /**
     * This is the caller's listener. It is written with the fully qualified name because an
     * interface with the same simple name is imported from the library.
     */
    private com.zeus.sdk.ad.base.IExitAdListener mListener;
    private String mEventType;
    private boolean mState;

    public HermesExitAd(Activity activity, String exitPosId, com.zeus.sdk.ad.base.IExitAdListener listener) {
        mListener = listener;
        mExitAd = new ExitAd(activity, exitPosId);
        mExitAd.setAdListener(mExitAdListener);
    }

    /**
     * 请求广告
     */
    public void loadAd() {
        if (null != mExitAd) {
            mExitAd.loadAd();
            // The request is reported once it is issued, not when it succeeds.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0, "exit ad request.", AdType.EXIT, mEventType, mState);
        }
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    public void destroyAd() {
        if (null != mExitAd) {
            mExitAd.destroyAd();
            mExitAd = null;
        }
        mListener = null;
    }

}
