/*
 * Holds one ad event: the source app, the advertised app, the ad and event types, the time, and
 * install and upload flags. It converts to ContentValues whose keys match the ad_event_analytics
 * columns that DbHelperBase creates. BaseAd fills it for ShowAd and ClickAd events and sets
 * uploaded once a batch upload succeeds.
 */
package com.prirara.sdk.analytics.db;

import android.content.ContentValues;

public class AdEventRecord {

    private static final String TAG = AdEventRecord.class.getName();

    /**
     * Row key. toContentValues leaves it out, so an insert lets the table's AUTOINCREMENT assign
     * _id.
     */
    private int id;
    private String channel;
    private String fromAppName;
    private String fromPackageName;
    private String appName;
    private String packageName;
    private String adType;
    private String eventType;
    private String recommendType;
    /**
     * Milliseconds from System.currentTimeMillis, set when BaseAd builds the record.
     */
    private long timestamp;
    private boolean installed;
    /**
     * Stays false until the success callback in BaseAd.recordEvent sets it to true and writes the
     * batch back.
     */
    private boolean uploaded;

    /**
     * Writes every field except id. The two booleans go to columns named install and upload, not
     * to their field names, as 1 or 0: installed=false and uploaded=true give install=0, upload=1.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("channel", channel);
        values.put("fromAppName", fromAppName);
        values.put("fromPackageName", fromPackageName);
        values.put("appName", appName);
        values.put("packageName", packageName);
        values.put("adType", adType);
        values.put("eventType", eventType);
        values.put("recommendType", recommendType);
        values.put("timestamp", timestamp);
        values.put("install", installed ? 1 : 0);
        values.put("upload", uploaded ? 1 : 0);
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

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
