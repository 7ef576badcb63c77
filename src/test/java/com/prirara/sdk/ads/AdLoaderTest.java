/*
 * Tests AdLoader's ad fetching, offline caching, event upload and third-party ad request against a
 * local AdServerStub. Before each test, AdLoader's static fields are reset by reflection. Each
 * test then points the SDK at the stub, or at an unreachable address, through MagicExtraParams.
 * Loads are checked from their return value. Uploads and the third-party request answer through a
 * callback that fills a blocking queue, and the test waits up to five seconds on that queue before
 * asserting.
 */
package com.prirara.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.model.AdRequest;
import com.prirara.sdk.core.model.AdType2;
import com.prirara.sdk.entity.MagicEntity;
import com.prirara.sdk.stub.AdServerStub;
import com.prirara.sdk.util.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Nothing listens on loopback port 1, so requests here fail at connection.
     */
    private static final String DOWN = "http://127.0.0.1:1";
    /**
     * Filled by the callback on whatever thread AdLoader reports from. The blocking queue lets the
     * test thread wait for the result.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ResultCallback<String> callback = new ResultCallback<String>() {
        @Override
        public void onResult(String data) {
            results.add(data);
        }

        @Override
        public void onResult(int code, String msg) {
            // A failure is recorded as code and message joined by one space, so an empty message
            // leaves a trailing space, as in "0 ".
            results.add(code + " " + msg);
        }
    };
    private Context context;
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        HttpClientManager.getInstance().init(context);
        // Port 0 lets the stub take any free port, which baseUrl reports back.
        server = AdServerStub.start(0);
        // AdLoader keeps its state in statics, which outlive a test in Robolectric's shared sandbox.
        setStatic("shouldPull", true);
        setStatic("entity", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AdLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void hosts(String baseHost, Map<String, String> urls) {
        MagicSDK.getInstance().setMagicExtraParams(new MagicExtraParams.Builder().setBaseHost(baseHost)
                .setHeader(Collections.singletonMap("X-App", "test")).setUrl(urls).build());
    }

    private List<MagicEntity.AdData> load(AdType2 type) {
        // The request carries slot "1" and zero for its three numeric arguments.
        return AdLoader.loadAds(context, new AdRequest(type, "1", 0, 0, 0));
    }

    private String upload(String data) throws InterruptedException {
        AdLoader.uploadData(context, data, callback);
        // Returns null if nothing arrives within five seconds, and the caller's assertion then
        // fails.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void firstNonSplashLoadFetchesAndSavesLaterLoadsStayOffline() throws Exception {
        hosts(server.baseUrl(), new HashMap<String, String>());
        // A splash load before any data exists gives null. The single request counted at the end
        // shows that only the banner load below reaches the server. The later loads do not,
        // including the one after entity is cleared.
        assertNull(load(AdType2.SPLASH));
        List<MagicEntity.AdData> ads = load(AdType2.BANNER);
        assertEquals(2, ads.size());
        assertEquals("/img/banner.png", ads.get(0).getImageUrl());
        // The image URL comes back as the stub sent it, while the download URL is expected with
        // the base host in front.
        assertEquals(server.baseUrl() + "/apk/starmatch.apk", ads.get(0).getDownloadUrl());
        assertTrue(PrefsStore.get(context, "magic_ad_data").contains("com.example.racing"));
        // Clearing the returned list must not affect the next load, which still sees both ads.
        ads.clear();
        assertEquals(2, load(AdType2.INTERSTITIAL).size());
        // With the in-memory entity cleared, this load can only be answered from the saved
        // preference.
        setStatic("entity", null);
        assertEquals("com.example.racing", load(AdType2.SPLASH).get(1).getPackageName());
        assertEquals(1, server.bodies("/hermes/ad/load").size());
    }

    @Test
    public void failedFetchFallsBackToSavedAdsAndBadSavedJsonGivesNull() throws Exception {
        PrefsStore.put(context, "magic_ad_data", "{\"success\":true,\"data\":[{\"title\":\"saved\"}]}");
        // The unreachable host makes the fetch fail, so the load falls back to the JSON saved
        // above.
        hosts(DOWN, null);
        assertEquals("saved", load(AdType2.BANNER).get(0).getTitle());
        setStatic("entity", null);
        PrefsStore.put(context, "magic_ad_data", "not json");
        // Saved data that cannot be parsed gives null rather than an exception.
        assertNull(load(AdType2.NATIVE));
    }

    @Test
    public void uploadDataSendsGzipAndReportsEachFailure() throws Exception {
        hosts(server.baseUrl(), new HashMap<String, String>());
        assertEquals("{\"success\":true}", upload("[{\"event\":\"show\"}]"));
        assertEquals(Collections.singletonList("[{\"event\":\"show\"}]"), server.bodies("/hermes/ad/upload"));
        // A per-event URL under the upload_hermes_ad_event key is used instead of the base host.
        // Pointing it at a path the stub does not serve gives a 404.
        hosts(server.baseUrl(), Collections.singletonMap("upload_hermes_ad_event", server.baseUrl() + "/none"));
        // Each failure kind has its own code: 70003 with the HTTP status for an error response,
        // 70002 when the host cannot be reached, and 70001 when an empty base host leaves no
        // request to send.
        assertTrue(upload("x").startsWith("70003 upload request failed:code=404"));
        hosts(DOWN, null);
        assertTrue(upload("x").startsWith("70002 "));
        hosts("", null);
        assertEquals("70001 upload request is null.", upload("x"));
    }

    @Test
    public void requestTtAdSendsSlotAndSizeAndReportsFailure() throws Exception {
        AdRequest request = new AdRequest(AdType2.BANNER, "slot-42", 4, 640, 320);
        // src/test/hosts maps is.snssdk.com to 127.0.0.1.
        AdServerStub tt = AdServerStub.start(80);
        try {
            AdLoader.requestTtAd(context, request, callback);
            assertEquals("{\"success\":true}", results.poll(5, TimeUnit.SECONDS));
            // The request body must carry the slot id and the width and height from the AdRequest.
            String body = tt.bodies("/api/ad/union/get_ads_json").get(0);
            assertTrue(body.contains("\"id\":\"slot-42\""));
            assertTrue(body.contains("\"accepted_size\":[{\"width\":640,\"height\":320}]"));
        } finally {
            tt.stop();
        }
        // With the port-80 stub stopped, the request cannot connect and reports code 0 with an
        // empty message.
        AdLoader.requestTtAd(context, request, callback);
        assertEquals("0 ", results.poll(5, TimeUnit.SECONDS));
        // A server that answers every path with 404.
        HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        notFound.start();
        try {
            AdLoader.requestTtAd(context, request, callback);
            // A 404 answer is reported the same way as a connection failure: code 0 and an empty
            // message.
            assertEquals("0 ", results.poll(5, TimeUnit.SECONDS));
        } finally {
            notFound.stop(0);
        }
    }
}
