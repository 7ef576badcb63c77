// Stand-in for the shaded HTTP client's request body.
package com.prirara.sdk.e.a;

import java.nio.charset.StandardCharsets;

public final class z {
    final u type;
    final byte[] bytes;

    private z(u type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }

    public static z a(u type, String content) {
        return new z(type, content.getBytes(StandardCharsets.UTF_8));
    }

    public static z a(u type, byte[] content) {
        return new z(type, content);
    }
}
