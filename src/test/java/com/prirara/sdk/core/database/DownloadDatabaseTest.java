/*
 * Tests DownloadDatabase's static helpers for three kinds of rows: download records found by
 * package id, APK cache entries found by download URL, and pending downloads found by package
 * name. Each record is written, read back field for field through ContentValues, updated and read
 * again. Lookups of unknown keys must give null. MagicSDK is initialised before and exited after
 * each test.
 */
package com.prirara.sdk.core.database;

import static org.junit.Assert.*;

import com.prirara.sdk.analytics.db.model.ApkCacheRecord;
import com.prirara.sdk.analytics.db.model.DownloadRecord;
import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.model.DownloadTaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    @Before
    public void setUp() {
        MagicSDK.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MagicSDK.getInstance().exit();
    }

    /**
     * The id also goes into the URL, so records built from different ids have distinct keys.
     */
    private static DownloadTaskInfo info(String id) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.id = id;
        info.name = "游戏";
        info.url = "http://h/apk/" + id + ".apk";
        info.iconUrl = "http://h/img/icon.png";
        return info;
    }

    @Test
    public void recordsReadBackWhole() {
        // The second argument comes back as the notification id, which the update below changes
        // from 7 to 8.
        DownloadRecord download = DownloadRecord.create(info("com.game.dl"), 7);
        download.setChannel("HERMES_AD");
        download.setExtraData("extra");
        DownloadDatabase.insertDownloadRecord(download);
        DownloadRecord readDownload = DownloadDatabase.findDownloadRecord("com.game.dl");
        assertEquals(download.toContentValues(), readDownload.toContentValues());
        readDownload.setNotificationId(8);
        DownloadDatabase.updateDownloadRecord(readDownload);
        assertEquals(8, DownloadDatabase.findDownloadRecord("com.game.dl").getNotificationId());

        String url = "http://h/apk/game.apk";
        ApkCacheRecord cache = ApkCacheRecord.create(url, "/sdcard/game.apk");
        DownloadDatabase.insertApkCache(cache);
        // Cache entries are looked up by the download URL, not by a package name.
        ApkCacheRecord readCache = DownloadDatabase.findApkCache(url);
        assertEquals(cache.toContentValues(), readCache.toContentValues());
        readCache.setFilePath("/sdcard/b.apk");
        DownloadDatabase.updateApkCache(readCache);
        assertEquals("/sdcard/b.apk", DownloadDatabase.findApkCache(url).getFilePath());

        PendingDownloadRecord pending = PendingDownloadRecord.from(info("com.game.pending"));
        pending.setActiveUri("content://a");
        pending.setType("apk");
        DownloadDatabase.insertPendingDownload(pending);
        assertEquals(pending.toContentValues(), DownloadDatabase.findPendingDownload("com.game.pending").toContentValues());

        assertNull(DownloadDatabase.findApkCache("http://h/none.apk"));
        assertNull(DownloadDatabase.findDownloadRecord("com.none"));
        assertNull(DownloadDatabase.findPendingDownload("com.none"));
    }

    @Test
    public void pendingDownloadsUpdatedByIdAndCleared() {
        DownloadDatabase.insertPendingDownload(PendingDownloadRecord.from(info("com.p1")));
        DownloadDatabase.insertPendingDownload(PendingDownloadRecord.from(info("com.p2")));
        PendingDownloadRecord first = DownloadDatabase.findPendingDownload("com.p1");
        first.setPackageName("com.p1b");
        first.setAppName("新游戏");
        DownloadDatabase.updatePendingDownload(first);
        // The update matches the row by id, so changing the package name moves the record. The old
        // name no longer finds it, the new name does, and the other pending row keeps its values.
        assertNull(DownloadDatabase.findPendingDownload("com.p1"));
        assertEquals(first.toContentValues(), DownloadDatabase.findPendingDownload("com.p1b").toContentValues());
        assertEquals("游戏", DownloadDatabase.findPendingDownload("com.p2").getAppName());
        // Checked with at least two rather than exactly two.
        assertTrue(DownloadDatabase.getPendingDownloads().size() >= 2);

        DownloadDatabase.clearPendingDownloads();
        // clearPendingDownloads removes every pending row, not only those inserted here.
        assertTrue(DownloadDatabase.getPendingDownloads().isEmpty());
    }
}
