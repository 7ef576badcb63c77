/*
 * Stores and reads SDK analytics rows in five SQLite tables: ad events, aggregated ad stats,
 * downloads, APK cache entries and pending downloads. Private parse helpers copy the cursor's
 * current row into a model object, and the public query methods step a cursor through those
 * helpers to build lists or single results. Writes pass each model's toContentValues() to insert
 * or update, and updates and deletes match rows by _id. Every public method is synchronized on the
 * instance, opens the writable database from the inherited openHelper and closes it at the end of
 * the call, so no connection is kept between calls.
 */
package com.prirara.sdk.analytics.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirara.sdk.analytics.db.model.AdStatRecord;
import com.prirara.sdk.analytics.db.model.ApkCacheRecord;
import com.prirara.sdk.analytics.db.model.DownloadRecord;
import com.prirara.sdk.analytics.db.model.PendingDownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalyticsDao extends DbHelperBase {

    public static final String TAG = AnalyticsDao.class.getName();

    /**
     * Needs a cursor already moved onto a row. Columns are looked up by name, so the column order
     * returned by SELECT * does not matter. The install and upload flags are stored as integers:
     * only 1 becomes true, and 0 or any other value becomes false.
     */
    private static AdEventRecord parseAdEvent(Cursor c) {
        AdEventRecord record = new AdEventRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setChannel(c.getString(c.getColumnIndex("channel")));
        record.setFromAppName(c.getString(c.getColumnIndex("fromAppName")));
        record.setFromPackageName(c.getString(c.getColumnIndex("fromPackageName")));
        record.setAppName(c.getString(c.getColumnIndex("appName")));
        record.setPackageName(c.getString(c.getColumnIndex("packageName")));
        record.setAdType(c.getString(c.getColumnIndex("adType")));
        record.setEventType(c.getString(c.getColumnIndex("eventType")));
        record.setRecommendType(c.getString(c.getColumnIndex("recommendType")));
        record.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
        record.setInstalled(c.getInt(c.getColumnIndex("install")) == 1);
        record.setUploaded(c.getInt(c.getColumnIndex("upload")) == 1);

        return record;
    }
    /**
     * Copies the current row of pending_download_analytics into a model. The caller must already
     * have moved the cursor onto a row.
     */
    private static PendingDownloadRecord parsePendingDownload(Cursor c) {
        PendingDownloadRecord record = new PendingDownloadRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setAppName(c.getString(c.getColumnIndex("appName")));
        record.setPackageName(c.getString(c.getColumnIndex("packageName")));
        record.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
        record.setActiveUri(c.getString(c.getColumnIndex("active_uri")));
        record.setType(c.getString(c.getColumnIndex("type")));
        record.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
        record.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));

        return record;
    }

    /**
     * Copies the current row of ad_event_upload into a model. The date, the hour and the six
     * show/click/success counters for new and active users are read as plain ints.
     */
    private static AdStatRecord parseAdStat(Cursor c) {
        AdStatRecord record = new AdStatRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setChannel(c.getString(c.getColumnIndex("channel")));
        record.setFromApp(c.getString(c.getColumnIndex("fromApp")));
        record.setRecommendApp(c.getString(c.getColumnIndex("recommendApp")));
        record.setAdType(c.getString(c.getColumnIndex("adType")));
        record.setOccurDate(c.getInt(c.getColumnIndex("occurDate")));
        record.setHour(c.getInt(c.getColumnIndex("hour")));
        record.setShowNewTimes(c.getInt(c.getColumnIndex("showNewTimes")));
        record.setClickNewTimes(c.getInt(c.getColumnIndex("clickNewTimes")));
        record.setSuccessNewTimes(c.getInt(c.getColumnIndex("successNewTimes")));
        record.setShowActiveTimes(c.getInt(c.getColumnIndex("showActiveTimes")));
        record.setClickActiveTimes(c.getInt(c.getColumnIndex("clickActiveTimes")));
        record.setSuccessActiveTimes(c.getInt(c.getColumnIndex("successActiveTimes")));

        return record;
    }

    /**
     * Copies the current download_analytics row, including the stored notification id and the
     * extra_data string, into a model.
     */
    private static DownloadRecord parseDownload(Cursor c) {
        DownloadRecord record = new DownloadRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setChannel(c.getString(c.getColumnIndex("channel")));
        record.setFromAppName(c.getString(c.getColumnIndex("fromAppName")));
        record.setFromPackageName(c.getString(c.getColumnIndex("fromPackageName")));
        record.setAppName(c.getString(c.getColumnIndex("appName")));
        record.setPackageName(c.getString(c.getColumnIndex("packageName")));
        record.setDownloadUrl(c.getString(c.getColumnIndex("download_url")));
        record.setNotificationId(c.getInt(c.getColumnIndex("notification_id")));
        record.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
        record.setExtraData(c.getString(c.getColumnIndex("extra_data")));
        record.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));

        return record;
    }

    /**
     * Copies the current apk_cache_analytics row into a model. The row links a download url to a
     * local file path and a timestamp.
     */
    private static ApkCacheRecord parseApkCache(Cursor c) {
        ApkCacheRecord record = new ApkCacheRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setUrl(c.getString(c.getColumnIndex("url")));
        record.setFilePath(c.getString(c.getColumnIndex("file_path")));
        record.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));

        return record;
    }

    /**
     * Returns up to retryEventCount events whose upload flag is 0. The result is null when the
     * count is zero or negative, and an empty list when no row matches, so callers have to handle
     * both cases.
     */
    public synchronized List<AdEventRecord> getUnuploadedAdEvents(int retryEventCount) {
        if (retryEventCount <= 0) {
            return null;
        }
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // Only the LIMIT value is formatted into the SQL. Locale.ENGLISH keeps its digits
            // ASCII, so a count of 50 always becomes "LIMIT 50". The upload value is a bound
            // argument instead.
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? LIMIT %s", "ad_event_analytics", "upload", retryEventCount),
                                  new String[]{"0"});
            List<AdEventRecord> list = new ArrayList<AdEventRecord>();
            while (c.moveToNext()) {
                AdEventRecord record = parseAdEvent(c);
                list.add(record);
            }

            return list;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    // Uploaded events that are not clicks, are older than the given age, or are already installed
    public synchronized List<AdEventRecord> getRetryableAdEvents(long installMinExpireTs, int retryEventCount) {
        // Same contract as getUnuploadedAdEvents: a count of zero or less gives null, not an empty
        // list.
        if (retryEventCount <= 0) {
            return null;
        }
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The cutoff is now minus installMinExpireTs. For example, with now = 10,000,000 and
            // an age of 3,600,000, rows stamped before 6,400,000 qualify. In SQLite, "IS NOT"
            // treats NULL as a value, so a row whose eventType is NULL also matches the non-click
            // branch.
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? AND ( %s IS NOT ? OR %s < ? OR %s = ?) LIMIT %s", "ad_event_analytics", "upload", "eventType", "timestamp", "install", retryEventCount), new String[]{"1", "ClickAd", String.valueOf(System.currentTimeMillis() - installMinExpireTs), "1"});
            List<AdEventRecord> list = new ArrayList<AdEventRecord>();
            while (c.moveToNext()) {
                AdEventRecord record = parseAdEvent(c);
                list.add(record);
            }

            return list;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    // Click events not yet installed that happened within the given duration
    public synchronized List<AdEventRecord> getRecentClickAdEvents(long expireDuration) {
        // Unlike the retry queries, this one has no LIMIT and no guard, so it returns every
        // matching row.
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // The bound on the timestamp is inclusive. With expireDuration = 86,400,000 and now =
            // 100,000,000, a click stamped exactly 13,600,000 is still returned. Timestamps are
            // compared against currentTimeMillis, so they have to be in milliseconds.
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s >= ?", "ad_event_analytics", "eventType", "install", "timestamp"), new String[]{"ClickAd", "0", String.valueOf(System.currentTimeMillis() - expireDuration)});
            List<AdEventRecord> list = new ArrayList<AdEventRecord>();
            while (c.moveToNext()) {
                AdEventRecord record = parseAdEvent(c);
                list.add(record);
            }

            return list;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row could not be written. That case becomes false
     * here, and a null record also gives false.
     */
    public synchronized boolean insertAdEvent(AdEventRecord record) {
        if (record == null) {
            return false;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        long rowId = database.insert("ad_event_analytics", null, record.toContentValues());
        database.close();

        return rowId != -1;
    }

    /**
     * Each record is deleted by its _id in a separate statement, with no transaction. An id that
     * is not in the table changes nothing, and if a later delete fails, the earlier deletes are
     * kept.
     */
    public synchronized void deleteAdEvents(List<AdEventRecord> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        for (AdEventRecord record : list) {
            database.delete("ad_event_analytics", "_id = ? ", new String[]{String.valueOf(record.getId())});
        }
        database.close();
    }

    /**
     * The whole row is overwritten with the record's content values. If no row has this _id, the
     * update changes nothing and no error is reported.
     */
    public synchronized void updateAdEvent(AdEventRecord record) {
        if (record == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.update("ad_event_analytics", record.toContentValues(), "_id = ? ", new String[]{String.valueOf(record.getId())});
        database.close();
    }

    /**
     * Issues one update per record, each matched by _id and not wrapped in a transaction. The
     * number of rows changed is not checked.
     */
    public synchronized void updateAdEvents(List<AdEventRecord> records) {
        if (records == null || records.size() <= 0) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        for (AdEventRecord record : records) {
            database.update("ad_event_analytics", record.toContentValues(), "_id = ? ", new String[]{String.valueOf(record.getId())});
        }
        database.close();
    }

    /**
     * The insert result is ignored, so a failed write of a stat row is silent to the caller.
     */
    public synchronized void insertAdStat(AdStatRecord record) {
        if (record == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.insert("ad_event_upload", null, record.toContentValues());
        database.close();
    }

    /**
     * Reads the whole table with no limit. Only the rows returned here are later removed by id in
     * deleteAdStats, so stats inserted between the two calls stay in the table.
     */
    public synchronized List<AdStatRecord> getAllAdStats() {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s", "ad_event_upload"), null);
            List<AdStatRecord> list = new ArrayList<AdStatRecord>();
            while (c.moveToNext()) {
                AdStatRecord record = parseAdStat(c);
                list.add(record);
            }

            return list;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * Deletes by the _id of each listed record. A null or empty list returns before the database
     * is opened.
     */
    public synchronized void deleteAdStats(List<AdStatRecord> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        for (AdStatRecord record : list) {
            database.delete("ad_event_upload", "_id = ? ", new String[]{String.valueOf(record.getId())});
        }
        database.close();
    }

    /**
     * Unlike insertAdEvent, this insert reports nothing back to the caller, so a failed insert
     * cannot be detected here.
     */
    public synchronized void insertDownload(DownloadRecord record) {
        if (record == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.insert("download_analytics", null, record.toContentValues());
        database.close();
    }

    /**
     * Matches the row by the record's _id, which must come from an earlier read, such as
     * queryDownloadByPackage.
     */
    public synchronized void updateDownload(DownloadRecord record) {
        if (record == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.update("download_analytics", record.toContentValues(), "_id = ? ", new String[]{String.valueOf(record.getId())});
        database.close();
    }

    /**
     * Returns the first row whose packageName equals the argument, or null if none matches. There
     * is no ORDER BY, so if several rows share a package, which one is returned is up to SQLite.
     */
    public synchronized DownloadRecord queryDownloadByPackage(String packageName) {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? LIMIT %s", "download_analytics", "packageName", 1), new String[]{packageName});
            return !c.moveToNext() ? null : parseDownload(c);
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * Adds an APK cache row. Nothing here stops a second row with the same url, and
     * queryApkCacheByUrl would then return only one of them.
     */
    public synchronized void insertApkCache(ApkCacheRecord apkCacheRecord) {
        if (apkCacheRecord == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.insert("apk_cache_analytics", null, apkCacheRecord.toContentValues());
        database.close();
    }

    /**
     * Rewrites the cache row that has the record's _id. If no row matches, nothing changes.
     */
    public synchronized void updateApkCache(ApkCacheRecord apkCacheRecord) {
        if (apkCacheRecord == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.update("apk_cache_analytics", apkCacheRecord.toContentValues(), "_id = ? ", new String[]{String.valueOf(apkCacheRecord.getId())});
        database.close();
    }

    /**
     * The lookup is an exact string match on the url. The result is null when no row exists, and
     * only one row is returned because of LIMIT 1.
     */
    public synchronized ApkCacheRecord queryApkCacheByUrl(String url) {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? LIMIT %s", "apk_cache_analytics", "url", 1), new String[]{url});
            return c.moveToNext() ? parseApkCache(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * Same single-row lookup as queryDownloadByPackage, but against the pending_download_analytics
     * table.
     */
    public synchronized PendingDownloadRecord queryPendingDownloadByPackage(String packageName) {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? LIMIT %s", "pending_download_analytics", "packageName", 1), new String[]{packageName});
            return c.moveToNext() ? parsePendingDownload(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * The insert result is ignored. If the same package is inserted twice, both rows are kept.
     */
    public synchronized void insertPendingDownload(PendingDownloadRecord pendingDownloadRecord) {
        if (pendingDownloadRecord == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.insert("pending_download_analytics", null, pendingDownloadRecord.toContentValues());
        database.close();
    }

    /**
     * Matched by _id, so the record must carry the id of a stored row for the update to take
     * effect.
     */
    public synchronized void updatePendingDownload(PendingDownloadRecord pendingDownloadRecord) {
        if (pendingDownloadRecord == null) {
            return;
        }

        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.update("pending_download_analytics", pendingDownloadRecord.toContentValues(), "_id = ? ", new String[]{String.valueOf(pendingDownloadRecord.getId())});
        database.close();
    }

    /**
     * Returns every pending download as a list, which is empty when the table is empty. There is
     * no limit and no filter.
     */
    public synchronized List<PendingDownloadRecord> getAllPendingDownloads() {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s", "pending_download_analytics"), null);
            List<PendingDownloadRecord> list = new ArrayList<PendingDownloadRecord>();
            while (c.moveToNext()) {
                PendingDownloadRecord record = parsePendingDownload(c);
                list.add(record);
            }
            return list;
        } finally {
            if (c != null) {
                c.close();
            }
            database.close();
        }
    }

    /**
     * A null where clause makes delete remove every row in the table. Only pending downloads are
     * cleared; the other tables are untouched.
     */
    public synchronized void clearPendingDownloads() {
        SQLiteDatabase database = openHelper.getWritableDatabase();
        database.delete("pending_download_analytics", null, null);
        database.close();
    }
}
