// Stand-in for the shaded HTTP client's cache: it only holds its folder and size.
package com.prirara.sdk.e.a;

import java.io.File;

public final class c {
    final File dir;
    final long size;

    public c(File dir, long size) {
        this.dir = dir;
        this.size = size;
    }
}
