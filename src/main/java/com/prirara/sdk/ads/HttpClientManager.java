/*
 * Holds one process-wide HTTP client and a NetworkSettings object, both created by init and read
 * by the request code through getInstance. The client gets a 10 MB cache directory under the app
 * cache, 5000 ms for three time settings, and a socket factory that trusts only the certificate
 * from CertificateLoader. Until init runs, getHttpClient returns null and getConfigValue throws
 * NullPointerException.
 */
package com.prirara.sdk.ads;

import android.content.Context;

import com.prirara.sdk.ads.request.settings.DefaultNetworkSettings;
import com.prirara.sdk.ads.request.settings.NetworkSettings;
import com.prirara.sdk.e.a.c;
import com.prirara.sdk.e.a.v;
import com.prirara.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class HttpClientManager {
    private static final String TAG = HttpClientManager.class.getName();
    private static HttpClientManager instance = null;
    private v httpClient;
    private NetworkSettings config;
    private static final Object lock = new Object();

    private HttpClientManager() {
    }

    /**
     * Double-checked locking on lock: the outer check skips locking once the instance exists, and
     * the inner one stops two threads that both saw null from each building an instance.
     */
    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * The key store starts empty through load(null, null) and gets a single entry, so the trust
     * managers accept only chains anchored at that one X.509 certificate, not the platform's
     * default CAs. Any failure becomes an AssertionError that propagates out of init.
     */
    private SSLSocketFactory createSslSocketFactory() {
        InputStream in = null;
        try {
            in = CertificateLoader.open();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(in);

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger.e(TAG, e);
            throw new AssertionError(e);
        } finally {
            // The stream is closed whether or not the certificate parsed; a failure to close is
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run before any request is built or sent; calling it again replaces both the client and
     * the settings.
     */
    public void init(Context context) {
        File cacheDir = new File(context.getCacheDir(), "okhttp-magic");

        // The result of mkdirs is not checked; an existing directory is left as it is.
        cacheDir.mkdirs();

        // 10 * 1024 * 1024 = 10485760 bytes, the same figure logged as a literal below, so both
        // must change together.
        c cache = new c(cacheDir, 10 * 1024 * 1024);

        httpClient = new v.a()
                .b(5000L, TimeUnit.MILLISECONDS)
                .c(5000L, TimeUnit.MILLISECONDS)
                .a(5000L, TimeUnit.MILLISECONDS)
                .b(true)
                .a(true)
                .c(true)
                .a(cache)
                .a(createSslSocketFactory())
                .a();

        Logger.i(TAG, "http init.");
        Logger.i(TAG, "http cache dir:" + cacheDir.getAbsolutePath());
        Logger.i(TAG, "http cache size:10485760");


        config = new DefaultNetworkSettings();
    }

    public v getHttpClient() {
        return httpClient;
    }

    public String getConfigValue() {
        return config.getValue();
    }
}
