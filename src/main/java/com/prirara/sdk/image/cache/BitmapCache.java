/*
 * Process-wide image loader keyed by URL: a hit is served from memory, and a miss downloads and
 * decodes the image over HTTP and caches it. Any error, including a malformed URL or a network
 * failure, is logged and yields null.
 */
package com.prirara.sdk.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.prirara.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapCache {

    private static final String TAG = BitmapCache.class.getName();

    private static final BitmapCache instance = new BitmapCache();

    /**
     * LruCache counts one per entry by default, so this holds 32 bitmaps whatever their size;
     * adding a 33rd evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * Blocks on a miss: call off the main thread. Null when the image can't be had.
     */
    public Bitmap getBitmap(String url) {
        try {
            Bitmap bitmap = cache.get(url);
            if (bitmap == null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
                // A failed decode is not cached, so the next call for that URL tries the network
                // again.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
