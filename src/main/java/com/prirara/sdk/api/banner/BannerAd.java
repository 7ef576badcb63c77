/*
 * Banner ad that builds its view as soon as BaseAd reports a load, tells the listener at once that
 * it is ready and shown, and records the show. The host then takes the view from getAdView, and
 * destroyAd marks the ad destroyed and closes it.
 */
package com.prirara.sdk.api.banner;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.api.BaseAd;
import com.prirara.sdk.core.model.AdType2;

public class BannerAd extends BaseAd {

    private static final String TAG = BannerAd.class.getName();

    private IBannerAdListener mListener;
    private View mAdView;

    public BannerAd(Activity activity, String posId) {
        super(activity, posId, AdType2.BANNER);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mAdView = createAdView();
        mListener.onAdReady();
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

    public View getAdView() {
        return mAdView;
    }

    public void destroyAd() {
        // onAdClose fires only when a view exists, so a second destroyAd, or one made before
        // loading, stays silent.
        mDestroyed = true;
        if (mAdView != null) {
            mAdView = null;
            mListener.onAdClose();
        }
    }
}
