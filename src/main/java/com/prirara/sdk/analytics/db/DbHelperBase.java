/*
 * Builds the SQLiteOpenHelper for magic_analytics.db at schema version 1, using MagicSDK's
 * context, and defines five analytics tables in its onCreate. Subclasses share the protected
 * openHelper. The column names here are the keys written by the record classes' toContentValues,
 * so renaming a column on only one side breaks inserts for that table.
 */
package com.prirara.sdk.analytics.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirara.sdk.api.MagicSDK;

public class DbHelperBase {

    private static final String TAG = DbHelperBase.class.getName();

    private static final String DB_NAME = "magic_analytics.db";

    private static final int DB_VERSION = 1;

    protected final SQLiteOpenHelper openHelper;

    public DbHelperBase() {
        // The context is read from MagicSDK at construction, so MagicSDK must hold a context
        // before any helper is created. BaseAd's constructor initialises MagicSDK for that reason.
        openHelper = new SQLiteOpenHelper(MagicSDK.getInstance().getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs when the database is first opened and no database file exists yet.
                // IF NOT EXISTS keeps each statement harmless when a table is already there. In
                // every table, _id is an AUTOINCREMENT key, which is why no record writes its id.
                db.execSQL("CREATE TABLE IF NOT EXISTS ad_event_analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, fromAppName TEXT, "
                        + "fromPackageName TEXT, appName TEXT, packageName TEXT, adType TEXT, eventType TEXT, recommendType TEXT, "
                        + "timestamp INTEGER, install INTEGER, upload INTEGER)");
                // Matches AdStatRecord.toContentValues column for column: occurDate, hour and six
                // counters stored as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS ad_event_upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, fromApp TEXT, "
                        + "recommendApp TEXT, adType TEXT, occurDate INTEGER, hour INTEGER, showNewTimes INTEGER, clickNewTimes INTEGER, "
                        + "successNewTimes INTEGER, showActiveTimes INTEGER, clickActiveTimes INTEGER, successActiveTimes INTEGER)");
                // Holds what DownloadRecord.toContentValues writes. Its description, versionName,
                // fileSize and filePath have no column here and are not persisted.
                db.execSQL("CREATE TABLE IF NOT EXISTS download_analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, fromAppName TEXT, "
                        + "fromPackageName TEXT, appName TEXT, packageName TEXT, download_url TEXT, notification_id INTEGER, "
                        + "icon_url TEXT, extra_data TEXT, timestamp INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS apk_cache_analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_path TEXT, "
                        + "timestamp INTEGER)");
                // Matches PendingDownloadRecord.toContentValues. That record's description has no
                // column and is not stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS pending_download_analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, "
                        + "packageName TEXT, download_url TEXT, active_uri TEXT, type TEXT, icon_url TEXT, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
