/*
 * Opens the classpath resource magic_ca.pem, resolved next to this class, as a stream, or returns
 * null when the resource is absent.
 */
package com.prirara.sdk.ads;

import java.io.InputStream;

final class CertificateLoader {
    private static final String TAG = CertificateLoader.class.getName();

    static InputStream open() {
        return CertificateLoader.class.getResourceAsStream("magic_ca.pem");
    }
}
