/*
 * Tests AnalyticsDao on Robolectric. Events and stats that are written must read back field for
 * field. The three event queries are checked against hand-built rows placed on either side of each
 * boundary. Each test initialises MagicSDK before creating the DAO and exits it afterwards. "now"
 * comes from the paused clock, so row timestamps line up exactly with the window the DAO computes.
 */
package com.prirara.sdk.analytics.db;

import static org.junit.Assert.*;

import com.prirara.sdk.analytics.db.model.AdStatRecord;
import com.prirara.sdk.api.MagicSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// The DAO reads Robolectric's paused clock, as ShadowSystem does.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prirara.sdk.analytics")
public class AnalyticsDaoTest {

    /**
     * One minute in milliseconds. Rows at now - WINDOW and one millisecond older test whether the
     * window edge is inclusive.
     */
    private static final long WINDOW = 60000;

    private AnalyticsDao dao;
    private long now;

    @Before
    public void setUp() {
        MagicSDK.getInstance().init(RuntimeEnvironment.getApplication());
        dao = new AnalyticsDao();
        now = ShadowSystem.currentTimeMillis();
    }

    @After
    public void tearDown() {
        MagicSDK.getInstance().exit();
    }

    /**
     * Inserts a row with fixed fields apart from those passed in. The package name serves as the
     * row's label in assertions, and the test fails at once if the insert is refused.
     */
    private AdEventRecord event(String label, String eventType, long timestamp, boolean installed, boolean uploaded) {
        AdEventRecord record = new AdEventRecord();
        record.setChannel("HERMES_AD");
        record.setFromAppName("host");
        record.setFromPackageName("com.host");
        record.setAppName("game");
        record.setPackageName(label);
        record.setAdType("banner");
        record.setEventType(eventType);
        record.setRecommendType("new");
        record.setTimestamp(timestamp);
        record.setInstalled(installed);
        record.setUploaded(uploaded);
        assertTrue(dao.insertAdEvent(record));
        return record;
    }

    /**
     * Assertions compare sets, so they do not depend on the order in which rows come back.
     */
    private static Set<String> labels(List<AdEventRecord> list) {
        Set<String> set = new HashSet<String>();
        for (AdEventRecord record : list) {
            set.add(record.getPackageName());
        }
        return set;
    }

    private static Set<String> setOf(String... labels) {
        return new HashSet<String>(Arrays.asList(labels));
    }

    @Test
    public void adEventIsReadBackWhole() {
        AdEventRecord written = event("a", "ClickAd", now, true, false);
        List<AdEventRecord> read = dao.getUnuploadedAdEvents(10);
        assertEquals(1, read.size());
        // Comparing ContentValues covers every stored column in one step, including the installed
        // and uploaded flags.
        assertEquals(written.toContentValues(), read.get(0).toContentValues());
    }

    @Test
    public void unuploadedEventsAndLimit() {
        event("a", "ShowAd", now, false, false);
        event("b", "ShowAd", now, false, false);
        event("c", "ShowAd", now, false, false);
        event("d", "ShowAd", now, false, true);
        assertEquals(setOf("a", "b", "c"), labels(dao.getUnuploadedAdEvents(10)));
        assertEquals(2, dao.getUnuploadedAdEvents(2).size());
        // A limit of 0 gives null rather than an empty list, and so does a negative limit for the
        // retry query.
        assertNull(dao.getUnuploadedAdEvents(0));
        assertNull(dao.getRetryableAdEvents(WINDOW, -1));
    }

    @Test
    public void retryableEvents() {
        event("recentClick", "ClickAd", now, false, true);
        event("edgeClick", "ClickAd", now - WINDOW, false, true);
        event("oldClick", "ClickAd", now - WINDOW - 1, false, true);
        event("installedClick", "ClickAd", now, true, true);
        event("nullType", null, now, false, true);
        event("show", "ShowAd", now, false, true);
        event("notUploaded", "ShowAd", now - 2 * WINDOW, true, false);
        // Only rows already uploaded qualify. Uninstalled clicks at now or exactly now - WINDOW
        // are left out. A click one millisecond older, an installed click, a null event type and a
        // show are returned. notUploaded is excluded even though it is old and installed.
        assertEquals(setOf("oldClick", "installedClick", "nullType", "show"), labels(dao.getRetryableAdEvents(WINDOW, 10)));
        // The limit caps the four matching rows at two.
        assertEquals(2, dao.getRetryableAdEvents(WINDOW, 2).size());
    }

    @Test
    public void recentClicksInclusiveWindowWithoutInstalled() {
        event("fresh", "ClickAd", now, false, false);
        event("edge", "ClickAd", now - WINDOW, false, true);
        event("stale", "ClickAd", now - WINDOW - 1, false, false);
        event("installed", "ClickAd", now, true, false);
        event("show", "ShowAd", now, false, false);
        // Clicks at now and at exactly now - WINDOW count, while one millisecond earlier does not.
        // Installed clicks and shows are left out whatever their upload flag.
        assertEquals(setOf("fresh", "edge"), labels(dao.getRecentClickAdEvents(WINDOW)));
    }

    @Test
    public void adEventsUpdatedAndDeletedById() {
        event("a", "ShowAd", now, false, false);
        event("b", "ShowAd", now, false, false);
        event("c", "ShowAd", now, false, false);
        List<AdEventRecord> read = dao.getUnuploadedAdEvents(10);
        read.get(0).setUploaded(true);
        dao.updateAdEvent(read.get(0));
        read.get(1).setUploaded(true);
        // Both the single and the list update path are used, each storing one row as uploaded.
        dao.updateAdEvents(read.subList(1, 2));
        assertEquals(labels(read.subList(2, 3)), labels(dao.getUnuploadedAdEvents(10)));

        // A record holding only an id is enough for deletion, so rows are matched on id alone.
        AdEventRecord onlyId = new AdEventRecord();
        onlyId.setId(read.get(2).getId());
        dao.deleteAdEvents(Collections.singletonList(onlyId));
        assertTrue(dao.getUnuploadedAdEvents(10).isEmpty());
        // The two rows marked uploaded are shows, so they now come back as retryable.
        assertEquals(labels(read.subList(0, 2)), labels(dao.getRetryableAdEvents(WINDOW, 10)));
    }

    @Test
    public void adStatsReadBackWholeAndDeletedById() {
        AdStatRecord first = new AdStatRecord();
        first.setChannel("HERMES_AD");
        first.setFromApp("com.host");
        first.setRecommendApp("com.game");
        first.setAdType("banner");
        first.setOccurDate(20261216);
        first.setHour(7);
        first.setShowNewTimes(1);
        first.setClickNewTimes(2);
        first.setSuccessNewTimes(3);
        first.setShowActiveTimes(4);
        first.setClickActiveTimes(5);
        first.setSuccessActiveTimes(6);
        dao.insertAdStat(first);
        List<AdStatRecord> read = dao.getAllAdStats();
        assertEquals(1, read.size());
        assertEquals(first.toContentValues(), read.get(0).toContentValues());

        AdStatRecord second = new AdStatRecord();
        second.setRecommendApp("com.other");
        // A nearly empty second record is stored too, and it survives deleting the first by id.
        dao.insertAdStat(second);
        AdStatRecord onlyId = new AdStatRecord();
        onlyId.setId(read.get(0).getId());
        dao.deleteAdStats(Collections.singletonList(onlyId));
        read = dao.getAllAdStats();
        assertEquals(1, read.size());
        assertEquals("com.other", read.get(0).getRecommendApp());
    }
}
