// Stand-in for the shaded HTTP client and its builder, over java.net.HttpURLConnection.
package com.prirara.sdk.e.a;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public final class v {
    final int connectTimeout;
    final int readTimeout;
    final SSLSocketFactory sslSocketFactory;

    private v(a builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        sslSocketFactory = builder.sslSocketFactory;
    }

    public e a(y request) {
        return new e(this, request);
    }

    public static final class a {
        private int connectTimeout;
        private int readTimeout;
        private SSLSocketFactory sslSocketFactory;

        public a a(long timeout, TimeUnit unit) {
            connectTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        public a b(long timeout, TimeUnit unit) {
            readTimeout = (int) unit.toMillis(timeout);
            return this;
        }

        /**
         * The value is ignored in this stub, unlike the real builder, which applies it.
         */
        public a c(long timeout, TimeUnit unit) {
            return this;
        }

        public a a(boolean on) {
            return this;
        }

        public a b(boolean on) {
            return this;
        }

        public a c(boolean on) {
            return this;
        }

        /**
         * The cache is ignored in this stub, while the real client caches responses there.
         */
        public a a(c cache) {
            return this;
        }

        public a a(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public v a() {
            return new v(this);
        }
    }
}
