/*
 * Drives DownloadManager end to end on Robolectric, with a local AdServerStub serving the APK and
 * icon. Each test sets the reported network through the ConnectivityManager shadow and calls
 * download. It then pumps: it starts the FileDownloader service that Robolectric only records and
 * runs the main looper briefly, repeating until an install activity, a dialog or a database row
 * appears. An install intent is checked by reading its content URI and comparing the bytes with
 * the stub's test APK.
 */
package com.prirara.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.prirara.sdk.analytics.db.model.ApkCacheRecord;
import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.database.DownloadDatabase;
import com.prirara.sdk.core.model.DownloadTaskInfo;
import com.prirara.sdk.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;
    private Activity activity;
    private AdServerStub server;
    private DownloadTaskInfo info;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServerStub.start(0);
        // Exiting before init gives each test a freshly initialised SDK, whatever the previous
        // test left.
        MagicSDK.getInstance().exit();
        MagicSDK.getInstance().init(app);
        // Robolectric drops queued main-looper messages after each test; FileDownloader's batching would then stall.
        FileDownloader.setGlobalPost2UIInterval(0);
        // FileProvider keeps its roots per process; Robolectric gives each test new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A resumed activity for DownloadManager to show its dialogs on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        info = new DownloadTaskInfo();
        info.id = "com.example.game";
        info.name = "游戏";
        // Points at the stub, so downloads fetch its test APK.
        info.url = server.baseUrl() + "/apk/game.apk";
        info.iconUrl = server.baseUrl() + "/img/icon.png";
    }

    @After
    public void tearDown() {
        MagicSDK.getInstance().exit();
        server.stop();
    }

    /**
     * A negative type clears the active network. Otherwise a connected network of the given type
     * and subtype is reported, which NetworkUtils then reads.
     */
    private void network(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Plays Android: starts FileDownloader's recorded service and runs the main looper a little. */
    private void pump() throws InterruptedException {
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The real sleep gives the downloader's background threads time to progress between looper
        // runs.
        Thread.sleep(20);
    }

    private Intent awaitActivity() throws InterruptedException {
        // Up to 250 rounds with at least 20 ms of real sleep each, so at least five seconds before
        // giving up. A null return then fails the caller's assertions.
        for (int i = 0; i < 250 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            pump();
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            pump();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertInstalled(Intent install) throws Exception {
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed content must match the resource byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("/adserver/app.apk").readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void noNetworkShowsToast() throws Exception {
        network(-1, 0);
        DownloadManager.download(info, activity);
        pump();
        assertEquals("未连接网络.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiPromptsOnceThenDownloadsRecordsAndInstalls() throws Exception {
        // With notifications off and on Wi-Fi, download asks about notifications at once, before
        // any pumping.
        notifications.setNotificationsEnabled(false);
        network(ConnectivityManager.TYPE_WIFI, 0);
        DownloadManager.download(info, activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        Spanned title = (Spanned) shadowOf(prompt).getTitle();
        assertEquals("推送没打开", title.toString());
        assertEquals(0xFFDB4D6D, title.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // The negative button declines the prompt, and the download goes ahead to the install
        // activity.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertInstalled(awaitActivity());
        // The download record and cache entry may still be missing when the install starts, so
        // pumping continues until both exist.
        for (int i = 0; i < 100 && (DownloadDatabase.findDownloadRecord(info.id) == null
                || DownloadDatabase.findApkCache(info.url) == null); i++) {
            pump();
        }
        assertEquals(info.url, DownloadDatabase.findDownloadRecord(info.id).getDownloadUrl());
        assertTrue(new File(DownloadDatabase.findApkCache(info.url).getFilePath()).exists());

        // A second download of the same task shows the downloading toast instead of a new prompt,
        // since the latest dialog is still the first one. It then installs again.
        DownloadManager.download(info, activity);
        pump();
        assertEquals("正在下载：游戏", ShadowToast.getTextOfLatestToast());
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertInstalled(awaitActivity());
    }

    @Test
    public void mobileWithCachedApkPrompts() throws Exception {
        File apk = new File(app.getFilesDir(), "cached.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // A cache entry pointing at a one-byte file that exists. On mobile the notification prompt
        // still comes first.
        DownloadDatabase.insertApkCache(ApkCacheRecord.create(info.url, apk.getPath()));
        notifications.setNotificationsEnabled(false);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DownloadManager.download(info, activity);
        AlertDialog prompt = awaitDialog();
        assertEquals("推送没打开", shadowOf(prompt).getTitle().toString());
        // The positive button opens the app's notification settings, and the install still
        // follows.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertInstalled(awaitActivity());
    }

    @Test
    public void mobileDialogStoresPendingDownloadForWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        DownloadManager.download(info, activity);
        AlertDialog dialog = awaitDialog();
        assertEquals("当前连接为移动网络，开始下载应用？", shadowOf(dialog).getMessage().toString());
        // Declining on mobile defers the download by storing a pending row for later.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 100 && DownloadDatabase.findPendingDownload(info.id) == null; i++) {
            pump();
        }
        assertEquals(info.url, DownloadDatabase.findPendingDownload(info.id).getDownloadUrl());
        // A second pending row whose icon URL the stub does not serve.
        PendingDownloadRecord noIcon = PendingDownloadRecord.from(info);
        noIcon.setPackageName("com.example.noicon");
        noIcon.setIconUrl(server.baseUrl() + "/img/none.png");
        DownloadDatabase.insertPendingDownload(noIcon);

        network(ConnectivityManager.TYPE_WIFI, 0);
        // The connectivity broadcast on Wi-Fi starts the pending downloads. The row with the
        // served icon is installed and removed, and the no-icon row stays pending.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertInstalled(awaitActivity());
        List<PendingDownloadRecord> left = DownloadDatabase.getPendingDownloads();
        assertEquals(1, left.size());
        assertEquals("com.example.noicon", left.get(0).getPackageName());
    }

    @Test
    public void stopAllCancelsNotificationsAndUnregisters() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        DownloadManager.download(info, activity);
        awaitActivity();
        // Before stopAll there is one notification and a registered network receiver. Both must be
        // gone afterwards.
        assertEquals(1, notifications.size());
        assertTrue(hasNetworkReceiver());
        DownloadManager.stopAll();
        assertEquals(0, notifications.size());
        assertFalse(hasNetworkReceiver());
    }

    private boolean hasNetworkReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof DownloadManager.NetworkStateReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failedDownloadNotificationResumesThatDownload() throws Exception {
        String base = server.baseUrl();
        // With the stub stopped both downloads fail. Each leaves a notification with the 下载异常，点击继续
        // text and a content intent.
        server.stop();
        network(ConnectivityManager.TYPE_WIFI, 0);
        DownloadTaskInfo racing = new DownloadTaskInfo();
        racing.id = "com.example.racing";
        racing.name = "赛车";
        racing.url = base + "/apk/racing.apk";
        DownloadManager.download(info, activity);
        DownloadManager.download(racing, activity);
        Map<String, Notification> failed = new HashMap<>();
        for (int i = 0; i < 100 && failed.size() < 2; i++) {
            pump();
            for (Notification n : notifications.getAllNotifications()) {
                if ("下载异常，点击继续".equals(n.extras.getString(Notification.EXTRA_TEXT)) && n.contentIntent != null) {
                    // Keyed by title, which the lookups below expect to be 正在下载： followed by the
                    // app name.
                    failed.put(n.extras.getString(Notification.EXTRA_TITLE), n);
                }
            }
        }
        // Restarting on the port parsed from the old base URL makes the failed downloads' URLs
        // work again.
        server = AdServerStub.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        for (String[] download : new String[][]{{"游戏", "/game.apk"}, {"赛车", "/racing.apk"}}) {
            // Sending each notification's intent must resume that download only, which is
            // confirmed by the installed file's path ending in its own APK name.
            failed.get("正在下载：" + download[0]).contentIntent.send();
            Intent install = awaitActivity();
            assertInstalled(install);
            assertTrue(install.getData().getPath().endsWith(download[1]));
        }
    }
}
