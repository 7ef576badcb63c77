/*
 * Checks that HermesAd.init() applies "zeus."-prefixed system properties to NetworkHelper and
 * MagicSDK only once ten seconds have passed on the main looper. The test steps the looper to just
 * before that mark and then exactly onto it, expecting NetworkHelper to go from disabled to
 * enabled. It then compares the resulting URLs and extra headers with the properties.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prirara.sdk.ads.HttpClientManager;
import com.prirara.sdk.ads.net.NetworkHelper;
import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.e.a.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HermesAdInitTest {

    /**
     * Clears every "zeus." property, not only this test's; stringPropertyNames returns a separate
     * set, so removing properties while looping over it is allowed.
     */
    private static void clearHostSettings() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("zeus.")) {
                System.clearProperty(name);
            }
        }
    }

    @Test
    public void initHandsHostSettingsToMagicSdkAfterTenSeconds() {
        clearHostSettings();
        String[][] props = {{"zeus.ad_sdk_version", "10400"}, {"zeus.base_host", "http://127.0.0.1:9"},
                {"zeus.extra_header", "X-App:demo;X-Channel:test"}, {"zeus.url.load_hermes_ad", "http://127.0.0.1:9/ads"}};
        for (String[] p : props) {
            System.setProperty(p[0], p[1]);
        }
        try {
            MagicSDK.getInstance().setMagicExtraParams(new MagicExtraParams.Builder().build());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HttpClientManager.getInstance().init(activity);
            new HermesAd(activity).init();
            // 9900 ms is just short of the ten-second delay; the next 100 ms reaches it exactly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
            assertFalse(NetworkHelper.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(NetworkHelper.isEnabled());
            assertEquals("http://127.0.0.1:9/ads", NetworkHelper.getRequestUrl(activity));
            // The upload URL is zeus.base_host plus /hermes/ad/upload, while the request URL comes
            // from its own property.
            assertEquals("http://127.0.0.1:9/hermes/ad/upload", NetworkHelper.getUploadUrl(activity));
            assertEquals("http://127.0.0.1:9", MagicSDK.getInstance().getMagicExtraParams().getImageHost());
            final Map<String, String> headers = new HashMap<>();
            // Captures the headers through an overridden builder method instead of building a
            // request; the property's two semicolon-separated name:value pairs must arrive as two
            // headers.
            NetworkHelper.applyHeaders(new y.a() {
                @Override
                public y.a b(String name, String value) {
                    headers.put(name, value);
                    return this;
                }
            });
            Map<String, String> expected = new HashMap<>();
            expected.put("X-App", "demo");
            expected.put("X-Channel", "test");
            assertEquals(expected, headers);
        } finally {
            clearHostSettings();
        }
    }
}
