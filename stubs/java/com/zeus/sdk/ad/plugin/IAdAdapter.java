// Stand-in for the host ad SDK (Zeus): only the members the Hermes plug-in and the example call.
package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;

public abstract class IAdAdapter {

    public abstract void init();

    public abstract AdChannel getAdChannel();

    public abstract void showSplashAd(Activity activity, Class<Activity> cls, ViewGroup container, int splashId, String sceneId, ISplashAdListener splashAdListener);

    public abstract void showBannerAd(Activity activity, ViewGroup viewGroup, String sceneId, boolean needPreLoad);

    public abstract boolean hasInterstitialAd(Activity activity, String sceneId);

    public abstract void showInterstitialAd(Activity activity, String sceneId, boolean needPreLoad);

    public abstract boolean hasNativeAd(Activity activity, String sceneId);

    public abstract void showNativeAd(Activity activity, ViewGroup viewGroup, String sceneId, boolean needPreLoad, INativeAdListener nativeAdListener);

    public abstract void onNativeAdShow(View v);

    public abstract void onNativeAdClick(View v);

    public abstract void showNativeIconAd(Activity activity, ViewGroup viewGroup, String sceneId, boolean needPreLoad, INativeIconAdListener nativeIconAdListener);

    public abstract void hideNativeIconAd();

    public abstract void showExitAd(Activity activity, String sceneId, IExitAdListener iExitAdListener);

    public abstract void closeAd(AdType adType);

    public abstract void exit();
}
