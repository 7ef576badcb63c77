// Stand-in for the shaded HTTP client's response.
package com.prirara.sdk.e.a;

import java.io.Closeable;

public final class aa implements Closeable {
    private final int code;
    private final String message;
    private final ab body;

    aa(int code, String message, ab body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean d() {
        return code >= 200 && code < 300;
    }

    public int c() {
        return code;
    }

    public String e() {
        return message;
    }

    public ab h() {
        return body;
    }

    /**
     * Does nothing in this stub; closing the real response releases its connection.
     */
    @Override
    public void close() {
    }
}
