/*
 * Pairs a URL with a local file path and a creation time, in the shape of a row of the
 * apk_cache_analytics table.
 */
package com.prirara.sdk.analytics.db.model;

import android.content.ContentValues;

public class ApkCacheRecord {

    private static final String TAG = ApkCacheRecord.class.getName();

    private int id;
    private String url;
    private String filePath;
    private long timestamp;

    /**
     * Stamps the current System.currentTimeMillis; id stays 0 until setId is called.
     */
    public static ApkCacheRecord create(String url, String filePath) {
        ApkCacheRecord record = new ApkCacheRecord();
        record.url = url;
        record.filePath = filePath;
        record.timestamp = System.currentTimeMillis();
        return record;
    }

    /**
     * filePath is written to the snake_case file_path column. id is omitted, so the database
     * assigns _id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("file_path", filePath);
        values.put("timestamp", timestamp);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
