/*
 * Drives each HermesAd format end to end against a local AdServerStub: splash, banner,
 * interstitial, native, native icon and exit ads, plus a change of activity and closing everything
 * at once. Results are read from logs(), and await polls it because loads finish on worker threads
 * and post back to the main looper. setUp gives every test a fresh server, a reset AdLoader and
 * settings already applied, and tearDown drains pending work before exiting.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirara.sdk.ads.AdLoader;
import com.prirara.sdk.analytics.db.AnalyticsDao;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.thread.ThreadPool;
import com.prirara.sdk.stub.AdServerStub;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.module.NativeAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class HermesAdsTest {

    /**
     * Host listener callbacks in arrival order, empty at the start of each test.
     */
    private final List<String> calls = new ArrayList<>();
    private AdServerStub server;
    private Activity activity;
    private FrameLayout container;
    private HermesAd hermes;

    /**
     * Each callback is recorded with a "splash" prefix so tests can match it by substring in
     * logs().
     */
    private final ISplashAdListener splash = new ISplashAdListener() {
        public void onAdFailed(String msg) {
            calls.add("splash failed:" + msg);
        }

        public void onAdShow() {
            calls.add("splash show");
        }

        public void onAdClick() {
            calls.add("splash click");
        }

        public void onAdClose() {
            calls.add("splash close");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.start(0);
        // Loads and event uploads go to this test's own stub server.
        System.setProperty("zeus.base_host", server.baseUrl());
        System.setProperty("zeus.extra_header", "X-App:test");
        // AdLoader keeps process-wide state; start each test from a first load.
        for (String name : new String[]{"shouldPull", "entity"}) {
            Field field = AdLoader.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, hence the null target.
            field.set(null, name.equals("shouldPull") ? true : null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        AresAdSdk.getInstance().setContext(activity);
        hermes = new HermesAd(activity);
        hermes.init();
        // Init hands the host settings over only after ten seconds on the main looper, so every
        // test starts with networking enabled.
        idle(10000);
    }

    @After
    public void tearDown() throws Exception {
        // Loads still running would post into the next test's start, before its application exists.
        Field field = ThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPool.getInstance());
        // await asserts, so work still running after its roughly five seconds fails this test
        // instead of leaking.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        hermes.exit();
        server.stop();
        System.clearProperty("zeus.base_host");
        System.clearProperty("zeus.extra_header");
        System.clearProperty("zeus.ad_guide_switch");
    }

    /**
     * Advances the main looper's clock, running every task posted for that span, delayed ones
     * included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Each of up to 250 rounds idles the looper 20 ms and sleeps 20 ms, about five seconds in
        // all. The sleep lets worker threads progress, and the idle runs what they post back. A
        // condition that stays false fails the final assertion.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private void await(final String part) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return logs().contains(part);
            }
        });
    }

    /** The host callbacks ChannelCallbackHelper logged, then the host listeners' calls. */
    private String logs() {
        StringBuilder sb = new StringBuilder();
        // Messages end in newlines and calls follows as List.toString, so one substring search
        // covers both.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelCallbackHelper")) {
            sb.append(item.msg).append('\n');
        }
        return sb.append(calls).toString();
    }

    private int count(String part) {
        // Dots are escaped because split takes a regular expression, though no other special
        // character is. Limit -1 keeps trailing empty pieces, so counting "x." in "x.x." gives
        // three pieces, hence 2.
        return logs().split(part.replace(".", "\\."), -1).length - 1;
    }

    @Test
    public void splashShowsCachedAdInContainerAndClosesItself() throws Exception {
        // A null activity fails at once, before anything loads, and is the only callback so far.
        hermes.showSplashAd(null, null, container, 0, "s", splash);
        assertEquals("[splash failed:activity is null.]", calls.toString());
        // With an activity but nothing loaded yet, the splash fails with code -1.
        hermes.showSplashAd(activity, null, container, 0, "s", splash);
        await("splash failed:splash ad error,code=-1,msg=no ad.");
        // Awaiting a banner load is what lets the next splash show, from the cached ad as the test
        // name says.
        hermes.showBannerAd(activity, new FrameLayout(activity), "b", false);
        await("banner ad ready.");
        hermes.showSplashAd(activity, null, container, 0, "s", splash);
        await("splash show");
        container.getChildAt(0).performClick();
        // Five seconds of looper time after the click is enough for the splash to remove its view
        // and report close.
        idle(5000);
        assertEquals(0, container.getChildCount());
        assertTrue(calls.contains("splash click") && calls.contains("splash close"));
    }

    @Test
    public void bannerPutsAdViewInContainerAndReportsEachEvent() throws Exception {
        // An uninitialised HermesAd, a null container and a null activity must each log an error
        // code synchronously; the check ties no code to a particular call.
        new HermesAd(activity).showBannerAd(activity, container, "b", false);
        hermes.showBannerAd(activity, null, "b", false);
        hermes.showBannerAd(null, container, "b", false);
        assertTrue(logs().contains("code=1303") && logs().contains("code=1304") && logs().contains("code=1301"));
        hermes.showBannerAd(activity, container, "b", false);
        await("banner ad show.");
        assertTrue(logs().contains("banner ad request.") && logs().contains("banner ad ready."));
        assertTrue(container.getChildAt(0) instanceof ImageView);
        container.getChildAt(0).performClick();
        assertTrue(logs().contains("banner ad click."));
        // closeAd removes the view synchronously, with no idle before the check.
        hermes.closeAd(AdType.BANNER);
        assertEquals(0, container.getChildCount());
        assertTrue(logs().contains("banner ad close."));
    }

    @Test
    public void interstitialIsPreloadedShownRewardedOnceAndPreloadedAgainOnClose() throws Exception {
        // With this switch on, showing a rewarded interstitial also raises the toast checked below
        // ("Only by clicking the ad can you get the reward!").
        System.setProperty("zeus.ad_guide_switch", "true");
        // Nothing is ready yet; the ready log awaited next marks the first of the two requests
        // counted at the end.
        assertFalse(hermes.hasInterstitialAd(activity, "i"));
        await("interstitial ad ready.");
        assertTrue(hermes.hasInterstitialAd(activity, "i"));
        hermes.showInterstitialAd(activity, "i", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(logs().contains("interstitial ad show."));
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        View ad = shadowOf(dialog).getView();
        ad.performClick();
        ad.performClick();
        // Both clicks are logged, but the reward is granted on the first click only.
        assertEquals(2, count("interstitial ad click."));
        assertEquals(1, count("on interstitial ad click reward."));
        dialog.dismiss();
        await("interstitial ad close.");
        // Closing starts another load, so two requests are logged in all.
        assertEquals(2, count("interstitial ad request."));
    }

    @Test
    public void nativeDataReachesHostListenerAndEventsAreUploaded() throws Exception {
        assertFalse(hermes.hasNativeAd(activity, "n"));
        await("native ad ready.");
        assertTrue(hermes.hasNativeAd(activity, "n"));
        // The listener runs synchronously, since calls is compared right after the show with no
        // await; its title, icon URL and button text come from the stub server.
        hermes.showNativeAd(activity, container, "n", false, new INativeAdListener() {
            public void onAdShow(NativeAdData data) {
                calls.add(data.getAdTitle() + " " + data.getAdIconUrl() + " " + data.getAdClickBtnText());
            }

            public void onAdError(int code, String msg) {
                calls.add("native error");
            }
        });
        assertEquals("[星空消消乐 " + server.baseUrl() + "/img/icon.png 打开]", calls.toString());
        // The host reports show and click on its own view; the click must be both logged and
        // uploaded.
        hermes.onNativeAdShow(container);
        hermes.onNativeAdClick(container);
        await("native ad click.");
        assertTrue(logs().contains("native ad show."));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the server has received a ClickAd body and no ad event is left
                // un-uploaded.
                return server.bodies("/hermes/ad/upload").toString().contains("ClickAd")
                        && new AnalyticsDao().getUnuploadedAdEvents(50).isEmpty();
            }
        });
    }

    @Test
    public void nativeIconShowsInViewGroupAndHides() throws Exception {
        hermes.showNativeIconAd(activity, container, "icon", false, new INativeIconAdListener() {
            public void onAdShow() {
                calls.add("icon show");
            }

            public void onAdError(int code, String msg) {
                calls.add("icon error");
            }
        });
        await("native icon ad show.");
        assertTrue(calls.contains("icon show") && container.getChildAt(0) instanceof ImageView);
        hermes.hideNativeIconAd();
        // A short idle before the check lets a removal posted to the main looper run.
        idle(10);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void exitButtonReachesHostOnExit() throws Exception {
        hermes.showExitAd(activity, "e", new IExitAdListener() {
            public void onExit() {
                calls.add("exit");
            }
        });
        await("exit ad show.");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Pressing it must call onExit, close the dialog and log the close within a 10 ms idle.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(calls.contains("exit") && !dialog.isShowing() && logs().contains("exit ad close."));
    }

    @Test
    public void adsFromANewActivityAreRebuiltOnceThenKept() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Private HermesAd fields, read by reflection after each round to see whether the show
        // calls rebuilt the ads.
        String[] names = {"mBannerAd", "mInterstitialAd", "mNativeAd", "mNativeIconAd", "mExitAd"};
        Object[] last = new Object[names.length];
        Activity[] rounds = {activity, other, other};
        for (int r = 0; r < rounds.length; r++) {
            hermes.showBannerAd(rounds[r], container, "b", false);
            hermes.showInterstitialAd(rounds[r], "i", false);
            hermes.showNativeAd(rounds[r], container, "n", false, null);
            hermes.showNativeIconAd(rounds[r], container, "icon", false, null);
            hermes.showExitAd(rounds[r], "e", null);
            for (int i = 0; i < names.length; i++) {
                Field field = HermesAd.class.getDeclaredField(names[i]);
                field.setAccessible(true);
                Object ad = field.get(hermes);
                // Only round 2 may return the previous object. Round 0 compares against null, so
                // every field must be set; round 1 switches activity and must rebuild.
                assertEquals(names[i] + " in round " + r, r == 2, ad == last[i]);
                last[i] = ad;
            }
        }
    }

    @Test
    public void closeAdNullClosesAllAndExitReachesMagicSdk() throws Exception {
        FrameLayout icons = new FrameLayout(activity);
        // One at a time: a load racing the first network load finds no ad yet.
        hermes.showBannerAd(activity, container, "b", false);
        await("banner ad show.");
        hermes.showNativeIconAd(activity, icons, "icon", false, null);
        await("native icon ad show.");
        hermes.showExitAd(activity, "e", null);
        await("exit ad show.");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null type closes every open ad at once: the banner, the native icon and the exit
        // dialog.
        hermes.closeAd(null);
        idle(10);
        assertTrue(container.getChildCount() == 0 && icons.getChildCount() == 0 && !dialog.isShowing());
        assertTrue(logs().contains("banner ad close.") && logs().contains("native icon ad close.")
                && logs().contains("exit ad close."));
        hermes.exit();
        // MagicSDK logs under its class name, and exit must be its latest line.
        List<ShadowLog.LogItem> magic = ShadowLog.getLogsForTag(MagicSDK.class.getName());
        assertEquals("magic sdk exit.", magic.get(magic.size() - 1).msg);
    }
}
