/*
 * Static facade over one AnalyticsDao for the download bookkeeping: APK cache entries are looked
 * up by URL, while pending downloads and download records are looked up by package name. Each
 * method only forwards to the dao. Callers choose between insert and update themselves, since
 * nothing here checks whether a row already exists.
 */
package com.prirara.sdk.core.database;

import com.prirara.sdk.analytics.db.AnalyticsDao;
import com.prirara.sdk.analytics.db.model.ApkCacheRecord;
import com.prirara.sdk.analytics.db.model.DownloadRecord;
import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;

import java.util.List;

public final class DownloadDatabase {

    private static final String TAG = DownloadDatabase.class.getName();

    private static AnalyticsDao dao;

    private DownloadDatabase() {
    }

    /**
     * Creates the dao on first use and is synchronized so two racing threads cannot each build
     * one. The forwarding methods are not synchronized, so the dao calls themselves may run at the
     * same time.
     */
    private static synchronized AnalyticsDao getDao() {
        if (dao == null) {
            dao = new AnalyticsDao();
        }
        return dao;
    }

    public static ApkCacheRecord findApkCache(String url) {
        return getDao().queryApkCacheByUrl(url);
    }

    public static void insertApkCache(ApkCacheRecord record) {
        getDao().insertApkCache(record);
    }

    public static void updateApkCache(ApkCacheRecord record) {
        getDao().updateApkCache(record);
    }

    public static PendingDownloadRecord findPendingDownload(String packageName) {
        return getDao().queryPendingDownloadByPackage(packageName);
    }

    public static void insertPendingDownload(PendingDownloadRecord record) {
        getDao().insertPendingDownload(record);
    }

    public static void updatePendingDownload(PendingDownloadRecord record) {
        getDao().updatePendingDownload(record);
    }

    public static List<PendingDownloadRecord> getPendingDownloads() {
        return getDao().getAllPendingDownloads();
    }

    /**
     * Removes every pending download, not a single record.
     */
    public static void clearPendingDownloads() {
        getDao().clearPendingDownloads();
    }

    public static DownloadRecord findDownloadRecord(String packageName) {
        return getDao().queryDownloadByPackage(packageName);
    }

    public static void insertDownloadRecord(DownloadRecord record) {
        getDao().insertDownload(record);
    }

    public static void updateDownloadRecord(DownloadRecord record) {
        getDao().updateDownload(record);
    }
}
