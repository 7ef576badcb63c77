/*
 * Compresses a string, encoded as UTF-8, into gzip bytes in memory.
 */
package com.prirara.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    private static final String TAG = GzipUtil.class.getName();

    public static byte[] compress(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
            // Closing finishes the gzip stream, so the buffer is read only after it. An
            // IOException is logged, and the buffer is returned as it stands.
            gzip.close();
        } catch (IOException e) {
            Logger.e(TAG, e);
        }
        return out.toByteArray();
    }
}
