/*
 * Describes one app download as a row of the download_analytics table. create copies the fields of
 * a DownloadTaskInfo into the record, and toContentValues writes it out. Channel, the from-app
 * fields and extraData are never filled by create, so they stay null unless set. Description,
 * versionName, fileSize and filePath are only held in memory, because toContentValues does not
 * write them.
 */
package com.prirara.sdk.analytics.db.model;

import android.content.ContentValues;

import com.prirara.sdk.core.model.DownloadTaskInfo;

public class DownloadRecord {

    private static final String TAG = DownloadRecord.class.getName();

    private int id;
    private String channel;
    private String fromAppName;
    private String fromPackageName;
    private String appName;
    private String packageName;
    private String downloadUrl;
    /**
     * Holds the download id passed to create and is stored in the notification_id column.
     */
    private int notificationId;
    private String iconUrl;
    private String extraData;
    private long timestamp;
    private String description;
    private String versionName;
    private long fileSize;
    private String filePath;

    /**
     * Maps info.name to appName and info.id to packageName; BaseAd.clickAd puts the ad's package
     * name into info.id. Also copies the download URL, icon URL and description, stores downloadId
     * as notificationId and stamps the current time. A null info throws NullPointerException on
     * the first read.
     */
    public static DownloadRecord create(DownloadTaskInfo info, int downloadId) {
        DownloadRecord record = new DownloadRecord();
        record.appName = info.name;
        record.packageName = info.id;
        record.downloadUrl = info.url;
        record.iconUrl = info.iconUrl;
        record.notificationId = downloadId;
        record.timestamp = System.currentTimeMillis();
        record.description = info.description;
        return record;
    }

    /**
     * Writes the ten persisted fields under download_analytics column names, with snake_case for
     * download_url, notification_id, icon_url and extra_data. Description, versionName, fileSize,
     * filePath and id are not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("channel", channel);
        values.put("fromAppName", fromAppName);
        values.put("fromPackageName", fromPackageName);
        values.put("appName", appName);
        values.put("packageName", packageName);
        values.put("download_url", downloadUrl);
        values.put("notification_id", notificationId);
        values.put("icon_url", iconUrl);
        values.put("extra_data", extraData);
        values.put("timestamp", timestamp);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromAppName() {
        return fromAppName;
    }

    public void setFromAppName(String fromAppName) {
        this.fromAppName = fromAppName;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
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

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
