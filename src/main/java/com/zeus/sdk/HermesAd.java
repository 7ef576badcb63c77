/*
 * Adapts the Hermes channel to the plugin IAdAdapter contract. Each show or has call validates its
 * inputs, reports failures through ChannelCallbackHelper (or the splash listener), then builds or
 * reuses one ad object per ad type and loads or shows it. Position ids are set only in init, so a
 * call made before init fails with a posId-null error. mActivityHashValue remembers, per ad type,
 * the hash of the activity the current ad object was built for, and a call from a different
 * activity destroys and rebuilds that object. Most entry points first call checkExtraParams, which
 * pushes host, header and URL settings into the MagicSDK singleton once PluginTools has them, and
 * closeAd destroys objects by type.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.zeus.sdk.ad.HermesBannerAd;
import com.zeus.sdk.ad.HermesExitAd;
import com.zeus.sdk.ad.HermesInterstitialAd;
import com.zeus.sdk.ad.HermesNativeAd;
import com.zeus.sdk.ad.HermesNativeIconAd;
import com.zeus.sdk.ad.HermesSplashAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAdAdapter;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class HermesAd extends IAdAdapter {

    /**
     * Passed to PluginTools.checkAdSdkVersion in init; the shown code does nothing else with it.
     */
    private static final int AD_SDK_VERSION = 10400;

    /**
     * Current ad object per type, null until built and null again after closeAd or an activity
     * change destroys it.
     */
    private HermesSplashAd mSplashAd;
    private HermesBannerAd mBannerAd;
    private HermesInterstitialAd mInterstitialAd;
    private HermesNativeAd mNativeAd;
    private HermesNativeIconAd mNativeIconAd;
    private HermesExitAd mExitAd;

    /**
     * Position ids, all null until init assigns them; every create and show path checks for null
     * first and reports an error instead of building an ad.
     */
    private String mSplashPosId;
    private String mBannerPosId;
    private String mInterstitialPosId;
    private String mNativePosId;
    private String mNativeIconPosId;
    private String mExitPosId;

    private static final String TAG = HermesAd.class.getName();

    /**
     * Key is the ad type, value the hashCode of the activity the current object of that type was
     * built for. Splash never gets an entry because showSplashAd does not consult this map.
     */
    private Map<AdType, Integer> mActivityHashValue = new HashMap<>();

    /**
     * Keys looked up through PluginTools.getUrl; the first two are also reused as keys in the URL
     * map given to MagicExtraParams.
     */
    private static final String KEY_LOAD_HERMES_AD = "load_hermes_ad";
    private static final String KEY_UPLOAD_HERMES_AD_EVENT = "upload_hermes_ad_event";
    private static final String KEY_LOAD_IMAGE_HOST = "load_image_host";

    /**
     * The activity argument is not kept; all setup happens in init.
     */
    public HermesAd(Activity activity) {
    }

    @Override
    public void init() {
        LogUtils.i(TAG, "hermes plugin init.plugin version=v1.9.0,sdk version=" + PluginTools.getAdSdkVersion(AdChannel.HERMES_AD));
        PluginTools.checkAdSdkVersion(AD_SDK_VERSION);
        // All six ids get the same literal, so every ad type requests the same position id.
        mSplashPosId = "111";
        mBannerPosId = "111";
        mInterstitialPosId = "111";
        mNativeIconPosId = "111";
        mExitPosId = "111";
        mNativePosId = "111";
        // Extra params are pushed a first time 10000 ms after init, deferred through
        // PluginTools.post; later show and has calls push them again, so a host or header that
        // only becomes available afterwards still reaches the SDK.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                checkExtraParams();
            }
        }, 10000L);
    }

    private void checkExtraParams() {
        // Nothing is sent until both a non-empty base host and a non-null header exist; until then
        // the call returns without effect and callers simply try again on their next call.
        if (TextUtils.isEmpty(PluginTools.getBaseHost()) || PluginTools.getExtraHeader() == null) {
            return;
        }
        String hermesAdUrl = PluginTools.getUrl(KEY_LOAD_HERMES_AD);
        String uploadAdEventUrl = PluginTools.getUrl(KEY_UPLOAD_HERMES_AD_EVENT);
        String loadImageHost = PluginTools.getUrl(KEY_LOAD_IMAGE_HOST);
        // Only non-empty URLs go into the map, so an unset key is omitted rather than sent as an
        // empty value.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(hermesAdUrl)) {
            map.put(KEY_LOAD_HERMES_AD, hermesAdUrl);
        }
        if (!TextUtils.isEmpty(uploadAdEventUrl)) {
            map.put(KEY_UPLOAD_HERMES_AD_EVENT, uploadAdEventUrl);
        }
        // Image host falls back to the base host: if getUrl for load_image_host is empty or null,
        // setImageHost receives getBaseHost() instead.
        MagicExtraParams extraParams = new MagicExtraParams.Builder().setImageHost(TextUtils.isEmpty(loadImageHost) ? PluginTools.getBaseHost() : loadImageHost)
                .setBaseHost(PluginTools.getBaseHost()).setHeader(PluginTools.getExtraHeader()).setUrl(map).build();
        // A new MagicExtraParams object is built and set on every call that passes the check
        // above.
        MagicSDK.getInstance().setMagicExtraParams(extraParams);
    }

    @Override
    public AdChannel getAdChannel() {
        return AdChannel.HERMES_AD;
    }

    @Override
    public void showSplashAd(Activity activity, Class<Activity> cls, final ViewGroup container, int splashId, String sceneId, ISplashAdListener splashAdListener) {

        // Splash failures go only to splashAdListener, not ChannelCallbackHelper, and are dropped
        // when the listener is null. Checks run in the order posId, activity, container, so the
        // first missing input decides the message.
        if (mSplashPosId == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("splash posId is null.");
            }
        } else if (activity == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("activity is null.");
            }
        } else if (container == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("splash container is null.");
            }
        } else {
            // Each valid call builds a new HermesSplashAd and stores it in mSplashAd, with no
            // activity tracking; no load or show call follows here.
            mSplashAd = new HermesSplashAd(activity, container, mSplashPosId, sceneId, splashAdListener);
        }
    }

    @Override
    public void showBannerAd(Activity activity, final ViewGroup viewGroup, final String sceneId, final boolean needPreLoad) {
        checkExtraParams();
        // Unlike the other types, the container is checked before the activity, so a call with
        // both null reports 1304.
        if (mBannerPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1303, "banner posId is null.", AdType.BANNER, sceneId, needPreLoad);
        } else if (viewGroup == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1304,
                    "banner container is null.", AdType.BANNER, sceneId, needPreLoad);
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1301, "activity is null.", AdType.BANNER, sceneId, needPreLoad);
        } else {
            // Integer from the map is unboxed here, so this compares hash values, not references.
            // An absent entry or the same activity's hash keeps the existing banner; any other
            // activity is recorded and destroys it so a new one is built below.
            if ((mActivityHashValue.get(AdType.BANNER) == null) || (mActivityHashValue.get(AdType.BANNER) == activity.hashCode())) {
                mActivityHashValue.put(AdType.BANNER, activity.hashCode());
            } else {
                mActivityHashValue.put(AdType.BANNER, activity.hashCode());
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                    mBannerAd = null;
                }
            }
            // The container is passed only at construction, so a reused banner keeps the viewGroup
            // it was first built with, while sceneId and needPreLoad are refreshed on every call.
            if (mBannerAd == null) {
                mBannerAd = new HermesBannerAd(activity, mBannerPosId, viewGroup);
            }
            mBannerAd.setParams(sceneId, needPreLoad);
            mBannerAd.loadAd();
        }
    }

    @Override
    public boolean hasInterstitialAd(final Activity activity, final String sceneId) {
        checkExtraParams();
        // Answers from the existing object; when none exists yet it returns false at once and
        // schedules creation plus loadAd(true) through PluginTools.post, so a later call has an
        // object to ask.
        if (mInterstitialAd != null) {
            return mInterstitialAd.hasInterstitialAd();
        } else {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    // Errors from this deferred creation are reported with isEnablePreCache false.
                    if (createInterstitialAd(activity, sceneId, false)) {
                        mInterstitialAd.loadAd(true);
                    }
                }
            });
            return false;
        }
    }

    /**
     * Shared by hasInterstitialAd and showInterstitialAd; returns true only when mInterstitialAd
     * is non-null afterwards, so callers may dereference it. Example: a first call from activity A
     * records A's hash and builds an ad; a call from B destroys it, records B's hash and builds a
     * new one; a further call from B reuses that one.
     */
    private boolean createInterstitialAd(final Activity activity, final String sceneId, final boolean isEnablePreCache) {
        if (mInterstitialPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1403, "interstitial posId is null.", AdType.INTERSTITIAL, sceneId, isEnablePreCache);
            return false;
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1401, "activity is null.", AdType.INTERSTITIAL, sceneId, isEnablePreCache);
            return false;
        } else {
            if ((mActivityHashValue.get(AdType.INTERSTITIAL) == null) || (mActivityHashValue.get(AdType.INTERSTITIAL) == activity.hashCode())) {
                mActivityHashValue.put(AdType.INTERSTITIAL, activity.hashCode());
            } else {
                mActivityHashValue.put(AdType.INTERSTITIAL, activity.hashCode());
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroyAd();
                    mInterstitialAd = null;
                }
            }
            if (mInterstitialAd == null) {
                mInterstitialAd = new HermesInterstitialAd(activity, mInterstitialPosId);
            }
            return true;
        }

    }

    @Override
    public void showInterstitialAd(Activity activity, final String sceneId, final boolean needPreLoad) {
        checkExtraParams();
        // setParams runs after creation so a reused object gets this call's sceneId and
        // needPreLoad before loadAd.
        if (createInterstitialAd(activity, sceneId, needPreLoad)) {
            mInterstitialAd.setParams(sceneId, needPreLoad);
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public boolean hasNativeAd(final Activity activity, final String sceneId) {
        checkExtraParams();
        if (mNativeAd != null) {
            return mNativeAd.hasNativeAd();
        } else {
            // Same deferred creation as hasInterstitialAd, but loadAd here takes no argument.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (createNativeAd(activity, sceneId, false)) {
                        mNativeAd.loadAd();
                    }
                }
            });
            return false;
        }
    }

    /**
     * Same rules as createInterstitialAd, keyed by AdType.NATIVE, with its own error codes.
     */
    private boolean createNativeAd(final Activity activity, final String sceneId, final boolean isEnablePreCache) {
        if (mNativePosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1504, "native posId is null.", AdType.NATIVE, sceneId, isEnablePreCache);
            return false;
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.NATIVE, sceneId, isEnablePreCache);
            return false;
        } else {
            if ((mActivityHashValue.get(AdType.NATIVE) == null) || (mActivityHashValue.get(AdType.NATIVE) == activity.hashCode())) {
                mActivityHashValue.put(AdType.NATIVE, activity.hashCode());
            } else {
                mActivityHashValue.put(AdType.NATIVE, activity.hashCode());
                if (mNativeAd != null) {
                    mNativeAd.destroyAd();
                    mNativeAd = null;
                }
            }
            if (mNativeAd == null) {
                mNativeAd = new HermesNativeAd(activity, mNativePosId);
            }
            return true;
        }
    }

    @Override
    public void showNativeAd(Activity activity, final ViewGroup viewGroup, final String sceneId, final boolean needPreLoad, final INativeAdListener nativeAdListener) {

        // posId is checked here before checkExtraParams, so a missing id reports 1504 without
        // touching the SDK params; createNativeAd repeats the check.
        if (mNativePosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1504, "native posId is null.", AdType.NATIVE, sceneId, needPreLoad);
        } else {
            checkExtraParams();
            if (createNativeAd(activity, sceneId, needPreLoad)) {
                mNativeAd.setParams(sceneId, needPreLoad);
                // The listener is passed per call rather than at construction.
                mNativeAd.show(nativeAdListener);
            }
        }
    }

    @Override
    public void onNativeAdShow(final View v) {
        // The field is tested before posting and again inside run, because closeAd or an activity
        // change may null it between scheduling and running.
        if (mNativeAd != null) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mNativeAd != null) {
                        mNativeAd.onNativeAdShow(v);
                    }
                }
            });
        }
    }

    @Override
    public void onNativeAdClick(final View v) {
        // Same double null check as onNativeAdShow.
        if (mNativeAd != null) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mNativeAd != null) {
                        mNativeAd.onNativeAdClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void showNativeIconAd(final Activity activity, ViewGroup viewGroup, final String sceneId, final boolean needPreLoad, INativeIconAdListener nativeIconAdListener) {
        // checkExtraParams runs before the posId check here, unlike showNativeAd.
        checkExtraParams();
        if (mNativeIconPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1704, "native icon posId is null.", AdType.NATIVE_ICON, sceneId, needPreLoad);
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.NATIVE_ICON, sceneId, needPreLoad);
        } else {
            // Same per-activity rebuild rule as createInterstitialAd, keyed by AdType.NATIVE_ICON.
            if ((mActivityHashValue.get(AdType.NATIVE_ICON) == null) || (mActivityHashValue.get(AdType.NATIVE_ICON) == activity.hashCode())) {
                mActivityHashValue.put(AdType.NATIVE_ICON, activity.hashCode());
            } else {
                mActivityHashValue.put(AdType.NATIVE_ICON, activity.hashCode());
                if (mNativeIconAd != null) {
                    mNativeIconAd.destroyAd();
                    mNativeIconAd = null;
                }
            }
            if (mNativeIconAd == null) {
                mNativeIconAd = new HermesNativeIconAd(activity, mNativeIconPosId);
            }
            mNativeIconAd.setParams(sceneId, needPreLoad);
            // viewGroup and listener are passed on every call, unlike the banner container.
            mNativeIconAd.show(viewGroup, nativeIconAdListener);
        }
    }

    @Override
    public void hideNativeIconAd() {
        // Hides through a deferred call but keeps the object, whereas closeAd with NATIVE_ICON
        // destroys it.
        if (mNativeIconAd != null) {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mNativeIconAd != null) {
                        mNativeIconAd.hideNativeAd();
                    }
                }
            });
        }
    }

    @Override
    public void showExitAd(final Activity activity, final String sceneId, final IExitAdListener iExitAdListener) {
        LogUtils.d(TAG, "showExitAd");
        checkExtraParams();
        // Exit errors always report false for the preload flag, matching setParams(sceneId, false)
        // below.
        if (mExitPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1804, "exit posId is null.", AdType.EXIT, sceneId, false);
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD,
                    AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.EXIT, sceneId, false);
        } else {
            if ((mActivityHashValue.get(AdType.EXIT) == null) || (mActivityHashValue.get(AdType.EXIT) == activity.hashCode())) {
                mActivityHashValue.put(AdType.EXIT, activity.hashCode());
            } else {
                mActivityHashValue.put(AdType.EXIT, activity.hashCode());
                if (mExitAd != null) {
                    mExitAd.destroyAd();
                    mExitAd = null;
                }
            }
            // The listener is bound only at construction, so a reused exit ad keeps the listener
            // of the call that built it.
            if (mExitAd == null) {
                mExitAd = new HermesExitAd(activity, mExitPosId, iExitAdListener);
            }
            mExitAd.setParams(sceneId, false);
            mExitAd.loadAd();
        }
    }

    @Override
    public void closeAd(AdType adType) {
        //null means close all
        if (adType == null) {
            closeBannerAd();
            closeInterstitialAd();
            closeSplashAd();
            closeNativeAd();
            closeNativeIconAd();
            closeExitAd();
        } else if (adType == AdType.BANNER) {
            closeBannerAd();
        } else if (adType == AdType.INTERSTITIAL) {
            closeInterstitialAd();
        } else if (adType == AdType.SPLASH) {
            closeSplashAd();
        } else if (adType == AdType.NATIVE) {
            closeNativeAd();
        } else if (adType == AdType.NATIVE_ICON) {
            closeNativeIconAd();
        } else if (adType == AdType.EXIT) {
            closeExitAd();
        }
    }

    /**
     * Each close helper destroys and then nulls its field, so the next show call builds a fresh
     * object; the entry in mActivityHashValue is left in place.
     */
    private void closeBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
    }

    private void closeInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }

    private void closeSplashAd() {
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
    }

    private void closeNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
    }

    private void closeNativeIconAd() {
        if (mNativeIconAd != null) {
            mNativeIconAd.destroyAd();
            mNativeIconAd = null;
        }
    }

    private void closeExitAd() {
        if (mExitAd != null) {
            mExitAd.destroyAd();
            mExitAd = null;
        }
    }

    @Override
    public void exit() {
        // Delegates to the MagicSDK singleton; the ad objects held here are not destroyed by this
        // method.
        MagicSDK.getInstance().exit();
    }
}
