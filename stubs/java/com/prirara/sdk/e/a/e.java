// Stand-in for the shaded HTTP client's call: b() runs it now, a(f) on a worker thread.
package com.prirara.sdk.e.a;

import com.prirara.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class e {
    private static final String TAG = e.class.getName();
    private final v client;
    private final y request;

    e(v client, y request) {
        this.client = client;
        this.request = request;
    }

    public y a() {
        return request;
    }

    public aa b() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        if (conn instanceof HttpsURLConnection && client.sslSocketFactory != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(client.sslSocketFactory);
        }
        conn.setConnectTimeout(client.connectTimeout);
        conn.setReadTimeout(client.readTimeout);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (request.body != null) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", request.body.type.type);
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.body.bytes);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    text.write(buf, 0, n);
                }
                in.close();
            }
            return new aa(code, conn.getResponseMessage(), new ab(text.toString(StandardCharsets.UTF_8.name())));
        } finally {
            conn.disconnect();
        }
    }

    public void a(final f callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                aa resp;
                try {
                    resp = b();
                } catch (IOException ex) {
                    callback.a(e.this, ex);
                    return;
                }
                try {
                    callback.a(e.this, resp);
                } catch (IOException ex) {
                    Logger.e(TAG, ex);
                }
            }
        }).start();
    }
}
