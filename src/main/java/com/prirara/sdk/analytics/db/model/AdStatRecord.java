/*
 * One row of the ad_event_upload table. It is keyed by channel, source app, recommended app, ad
 * type, occurDate and hour, and carries six counters: show, click and success, each in a New and
 * an Active variant. toContentValues writes them under exactly the column names the table
 * declares, so the two must change together.
 */
package com.prirara.sdk.analytics.db.model;

import android.content.ContentValues;

public class AdStatRecord {

    private static final String TAG = AdStatRecord.class.getName();

    /**
     * Row key. It is not written by toContentValues, so an insert lets the table's AUTOINCREMENT
     * assign _id.
     */
    private int id;
    private String channel;
    private String fromApp;
    private String recommendApp;
    private String adType;
    /**
     * occurDate and hour are plain ints stored in INTEGER columns; this class puts no range or
     * format on either.
     */
    private int occurDate;
    private int hour;
    /**
     * The counters are ints with no bounds checks. An unset counter is stored as 0, and no counter
     * can hold a value above Integer.MAX_VALUE.
     */
    private int showNewTimes;
    private int clickNewTimes;
    private int successNewTimes;
    private int showActiveTimes;
    private int clickActiveTimes;
    private int successActiveTimes;

    /**
     * Puts all twelve data fields as ContentValues and leaves out id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("channel", channel);
        values.put("fromApp", fromApp);
        values.put("recommendApp", recommendApp);
        values.put("adType", adType);
        values.put("occurDate", occurDate);
        values.put("hour", hour);
        values.put("showNewTimes", showNewTimes);
        values.put("clickNewTimes", clickNewTimes);
        values.put("successNewTimes", successNewTimes);
        values.put("showActiveTimes", showActiveTimes);
        values.put("clickActiveTimes", clickActiveTimes);
        values.put("successActiveTimes", successActiveTimes);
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

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getRecommendApp() {
        return recommendApp;
    }

    public void setRecommendApp(String recommendApp) {
        this.recommendApp = recommendApp;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getOccurDate() {
        return occurDate;
    }

    public void setOccurDate(int occurDate) {
        this.occurDate = occurDate;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getShowNewTimes() {
        return showNewTimes;
    }

    public void setShowNewTimes(int showNewTimes) {
        this.showNewTimes = showNewTimes;
    }

    public int getClickNewTimes() {
        return clickNewTimes;
    }

    public void setClickNewTimes(int clickNewTimes) {
        this.clickNewTimes = clickNewTimes;
    }

    public int getSuccessNewTimes() {
        return successNewTimes;
    }

    public void setSuccessNewTimes(int successNewTimes) {
        this.successNewTimes = successNewTimes;
    }

    public int getShowActiveTimes() {
        return showActiveTimes;
    }

    public void setShowActiveTimes(int showActiveTimes) {
        this.showActiveTimes = showActiveTimes;
    }

    public int getClickActiveTimes() {
        return clickActiveTimes;
    }

    public void setClickActiveTimes(int clickActiveTimes) {
        this.clickActiveTimes = clickActiveTimes;
    }

    public int getSuccessActiveTimes() {
        return successActiveTimes;
    }

    public void setSuccessActiveTimes(int successActiveTimes) {
        this.successActiveTimes = successActiveTimes;
    }
}
