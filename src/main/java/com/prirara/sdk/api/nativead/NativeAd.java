/*
 * Native ad that hands the host raw ad content instead of a view. On load it wraps the inherited
 * ad data, icon bitmap and image host in a NativeAdData and passes it to onSuccess. The host draws
 * the ad itself and reports shows and clicks back through that object. It records the show event
 * and forwards clicks to BaseAd.
 */
package com.prirara.sdk.api.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prirara.sdk.api.BaseAd;
import com.prirara.sdk.core.model.AdType2;
import com.prirara.sdk.entity.MagicEntity;

public class NativeAd extends BaseAd {

    private static final String TAG = NativeAd.class.getName();

    private INativeAdListener mListener;

    public NativeAd(Activity activity, String posId) {
        super(activity, posId, AdType2.NATIVE);
    }

    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onSuccess(new NativeAdData(mAdData, mIcon, mImageHost));
    }

    @Override
    protected void onLoadFailed(int code, String msg) {
        mListener.onFailed(code, msg);
    }

    public void destroyAd() {
        // NativeAdData reads this flag live from its outer NativeAd, so every data object already
        // handed out turns invalid.
        mDestroyed = true;
    }

    /**
     * One loaded ad; valid until it is shown or its NativeAd is destroyed.
     */
    private class NativeAdData implements INativeAdData {

        private final MagicEntity.AdData mAd;
        private final Bitmap mIconBitmap;
        private final String mHost;
        private boolean mShown;

        NativeAdData(MagicEntity.AdData ad, Bitmap icon, String host) {
            mAd = ad;
            mIconBitmap = icon;
            mHost = host;
        }

        @Override
        public boolean isAdValid() {
            return !mShown && !mDestroyed;
        }

        @Override
        public String getIconUrl() {
            // Paths are joined onto the host by plain concatenation: host h/ and path i.png give
            // h/i.png, so exactly one side must carry the separator.
            return mHost + mAd.getIconUrl();
        }

        @Override
        public String getImgUrl() {
            return mHost + mAd.getImageUrl();
        }

        @Override
        public String getLogoUrl() {
            return mHost + mAd.getLogoUrl();
        }

        @Override
        public String getAdTitle() {
            return mAd.getTitle();
        }

        @Override
        public String getAdDesc() {
            return mAd.getDescription();
        }

        @Override
        public View getIconView() {
            // Each call makes a new ImageView sharing the same bitmap, so one data object can feed
            // several layouts.
            ImageView view = new ImageView(mActivity);
            view.setImageBitmap(mIconBitmap);
            return view;
        }

        @Override
        public void onAdShow(View view) {
            mShown = true;
            recordEvent("ShowAd", mAd);
        }

        @Override
        public void onAdClick(View view) {
            clickAd(mAd, mIconBitmap);
        }
    }
}
