// Stand-in for the shaded HTTP client's media type.
package com.prirara.sdk.e.a;

public final class u {
    final String type;

    private u(String type) {
        this.type = type;
    }

    public static u a(String type) {
        return new u(type);
    }
}
