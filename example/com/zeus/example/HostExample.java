/*
 * Runs the Hermes plug-in end to end inside a Robolectric test and prints what it does. The test
 * starts a local AdServerStub, points the zeus system properties at it, sets up a connected Wi-Fi
 * network and an activity, then walks HermesAd through banner, splash, interstitial, native,
 * native icon, exit ad, closeAd(null) and exit(). After each action, pump advances simulated
 * main-looper time and prints new ChannelCallbackHelper log lines, so the output interleaves step
 * headers with host callbacks. The printed counter is shared by every pump call, so each callback
 * prints exactly once, and the last lines report the server's upload count.
 */
package com.zeus.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.prirara.sdk.stub.AdServerStub;
import com.zeus.sdk.HermesAd;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.module.NativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/**
 * The example host: plays the host ad SDK's part (and Android's, under Robolectric) and prints
 * every host callback of the Hermes plug-in. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static final String TAG = HostExample.class.getName();

    private Application app;
    /**
     * Index of the next ChannelCallbackHelper log entry to print. pump advances it and never
     * resets it, so a callback logged during an earlier step is not printed again in a later one.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, which is why every URL below is built from
        // baseUrl() rather than a fixed port.
        AdServerStub server = AdServerStub.start(0);
        // These properties are set before the activity and HermesAd are created, so anything read
        // during init already sees the local server's address.
        System.setProperty("zeus.base_host", server.baseUrl());
        System.setProperty("zeus.extra_header", "X-Host-App:example");
        System.setProperty("zeus.url.load_hermes_ad", server.baseUrl() + "/hermes/ad/load");
        System.setProperty("zeus.url.upload_hermes_ad_event", server.baseUrl() + "/hermes/ad/upload");
        System.setProperty("zeus.ad_guide_switch", "true");
        System.setProperty("zeus.ad_sdk_version", "10400");
        System.out.println("ad server stand-in at " + server.baseUrl());

        app = RuntimeEnvironment.getApplication();
        // Marks the active network as a connected Wi-Fi network, so connectivity checks inside the
        // SDKs see the device as online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // setup() drives the activity through its creation lifecycle, so it can host views and
        // serve as the context for both SDKs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The same activity is handed to AresAdSdk and to HermesAd below, so both sides of the
        // plug-in use one context.
        AresAdSdk.getInstance().setContext(activity);

        HermesAd hermesAd = new HermesAd(activity);
        hermesAd.init();
        // A long pump after init gives its asynchronous work simulated time and real sleeps to
        // finish before the first ad is requested.
        pump(10000);

        step("banner");
        hermesAd.showBannerAd(activity, container, "banner_scene", false);
        pump(2000);
        System.out.println("ad list from the server: " + server.bodies("/hermes/ad/load").size() + " request(s)");
        System.out.println("container holds " + container.getChildCount() + " view(s)");
        // Clicks the first view that the banner added to the container; any activity that the
        // click starts is read back just below.
        container.getChildAt(0).performClick();
        pump(3000);
        // Robolectric records started activities instead of launching them, so the click's intent
        // is taken from the shadow application and its data URI is printed.
        Intent install = shadowOf(app).getNextStartedActivity();
        System.out.println("install intent: " + (install == null ? null : install.getData()));

        step("splash");
        // The banner is closed before the splash is shown into the same container.
        hermesAd.closeAd(AdType.BANNER);
        hermesAd.showSplashAd(activity, null, container, 0, "splash_scene", new ISplashAdListener() {
            @Override
            public void onAdFailed(String msg) {
                System.out.println("  splash listener: onAdFailed " + msg);
            }

            @Override
            public void onAdShow() {
                System.out.println("  splash listener: onAdShow");
            }

            @Override
            public void onAdClick() {
                System.out.println("  splash listener: onAdClick");
            }

            @Override
            public void onAdClose() {
                System.out.println("  splash listener: onAdClose");
            }
        });
        pump(6000);

        step("interstitial");
        // The check is printed once before and once after a 2-second pump, so the output shows the
        // answer with and without loading time.
        System.out.println("hasInterstitialAd: " + hermesAd.hasInterstitialAd(activity, "interstitial_scene"));
        pump(2000);
        System.out.println("hasInterstitialAd: " + hermesAd.hasInterstitialAd(activity, "interstitial_scene"));
        hermesAd.showInterstitialAd(activity, "interstitial_scene", true);
        pump(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the content view of the newest AlertDialog, then dismisses that dialog by hand
        // after the click's effects have been pumped.
        shadowOf(dialog).getView().performClick();
        pump(500);
        dialog.dismiss();
        pump(2000);

        step("native");
        System.out.println("hasNativeAd: " + hermesAd.hasNativeAd(activity, "native_scene"));
        pump(2000);
        System.out.println("hasNativeAd: " + hermesAd.hasNativeAd(activity, "native_scene"));
        hermesAd.showNativeAd(activity, container, "native_scene", false, new INativeAdListener() {
            @Override
            public void onAdShow(NativeAdData data) {
                System.out.println("  native listener: onAdShow " + data);
            }

            @Override
            public void onAdError(int code, String msg) {
                System.out.println("  native listener: onAdError " + code + " " + msg);
            }
        });
        // The host reports the native ad's show and click itself against the container, right
        // after showNativeAd.
        hermesAd.onNativeAdShow(container);
        hermesAd.onNativeAdClick(container);
        pump(3000);

        step("native icon");
        FrameLayout iconGroup = new FrameLayout(activity);
        hermesAd.showNativeIconAd(activity, iconGroup, "icon_scene", false, new INativeIconAdListener() {
            @Override
            public void onAdShow() {
                System.out.println("  native icon listener: onAdShow");
            }

            @Override
            public void onAdError(int code, String msg) {
                System.out.println("  native icon listener: onAdError " + code + " " + msg);
            }
        });
        pump(2000);
        // The icon group's child count is printed before and after hideNativeIconAd, which shows
        // whether hiding removes the view.
        System.out.println("icon view group holds " + iconGroup.getChildCount() + " view(s)");
        hermesAd.hideNativeIconAd();
        pump(100);
        System.out.println("icon view group holds " + iconGroup.getChildCount() + " view(s)");

        step("exit ad");
        hermesAd.showExitAd(activity, "exit_scene", new IExitAdListener() {
            @Override
            public void onExit() {
                System.out.println("  exit listener: onExit");
            }
        });
        pump(2000);
        // Confirms the exit dialog with its positive button, which is the path that can reach the
        // onExit listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(100);

        step("closeAd(null)");
        hermesAd.showBannerAd(activity, container, "banner_scene", false);
        pump(2000);
        // A fresh banner is shown first, so the child count printed after closeAd(null) shows what
        // a null type does to it.
        hermesAd.closeAd(null);
        pump(100);
        System.out.println("container holds " + container.getChildCount() + " view(s)");

        step("exit()");
        hermesAd.exit();
        pump(100);
        // Only the most recent MagicSDK log message is printed, taken as the last item of that
        // tag's log list.
        List<ShadowLog.LogItem> magic = ShadowLog.getLogsForTag("com.prirara.sdk.api.MagicSDK");
        System.out.println("  MagicSDK: " + magic.get(magic.size() - 1).msg);
        System.out.println("event uploads received by the server: " + server.bodies("/hermes/ad/upload").size());
        server.stop();
    }

    private void step(String name) {
        System.out.println("== " + name);
    }

    /**
     * Plays Android for the given time: runs the main looper, starts the services Robolectric
     * recorded, and prints the host callbacks logged meanwhile.
     */
    private void pump(long millis) throws InterruptedException {
        // Each pass covers 50 ms of simulated time, so pump(2000) runs 40 passes. A length that is
        // not a multiple of 50 rounds up: pump(120) runs passes at 0, 50 and 100, which is 150 ms.
        for (long t = 0; t < millis; t += 50) {
            // Robolectric only records startService calls, so pump takes at most one recorded
            // intent per pass and runs it through a FileDownloadService.SharedMainProcessService
            // itself.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A short real sleep lets background threads such as the SDKs' pools make progress
            // between simulated-time slices; pump(2000) sleeps about 400 ms in total.
            Thread.sleep(10);
            List<ShadowLog.LogItem> callbacks = ShadowLog.getLogsForTag("ChannelCallbackHelper");
            // Prints only the entries added since the last print and moves printed past them.
            for (; printed < callbacks.size(); printed++) {
                System.out.println("  host callback: " + callbacks.get(printed).msg);
            }
        }
    }
}
