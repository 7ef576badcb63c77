/*
 * Describes a download waiting to be performed, as a row of the pending_download_analytics table.
 * from copies a DownloadTaskInfo and stamps the current time. activeUri and type are never set by
 * from and stay null unless set explicitly. description is kept only in memory.
 */
package com.prirara.sdk.analytics.db.model;

import android.content.ContentValues;

import com.prirara.sdk.core.model.DownloadTaskInfo;

public class PendingDownloadRecord {

    private static final String TAG = PendingDownloadRecord.class.getName();

    private int id;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private String activeUri;
    private String type;
    private String iconUrl;
    private long timestamp;
    private String description;

    /**
     * Maps info.name to appName and info.id to packageName, as DownloadRecord.create does. It also
     * copies the URL, icon URL and description and sets timestamp to System.currentTimeMillis.
     */
    public static PendingDownloadRecord from(DownloadTaskInfo info) {
        PendingDownloadRecord record = new PendingDownloadRecord();
        record.appName = info.name;
        record.packageName = info.id;
        record.downloadUrl = info.url;
        record.iconUrl = info.iconUrl;
        record.description = info.description;
        record.timestamp = System.currentTimeMillis();
        return record;
    }

    /**
     * Writes seven fields, using snake_case for download_url, active_uri and icon_url. id and
     * description are left out, so the database assigns _id and description is lost on storage.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("appName", appName);
        values.put("packageName", packageName);
        values.put("download_url", downloadUrl);
        values.put("active_uri", activeUri);
        values.put("type", type);
        values.put("icon_url", iconUrl);
        values.put("timestamp", timestamp);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getActiveUri() {
        return activeUri;
    }

    public void setActiveUri(String activeUri) {
        this.activeUri = activeUri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
