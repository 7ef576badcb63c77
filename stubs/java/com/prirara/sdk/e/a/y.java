// Stand-in for the shaded HTTP client's request and its builder.
package com.prirara.sdk.e.a;

import java.util.LinkedHashMap;
import java.util.Map;

public final class y {
    final String url;
    final Map<String, String> headers;
    final z body;

    private y(a builder) {
        url = builder.url;
        headers = builder.headers;
        body = builder.body;
    }

    public String a() {
        return url;
    }

    public static class a {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private z body;

        public a b(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a a() {
            body = null;
            return this;
        }

        public a a(z body) {
            this.body = body;
            return this;
        }

        public y b() {
            return new y(this);
        }
    }
}
