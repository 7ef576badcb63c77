/*
 * Checks that HttpClientManager.init sets the config value and creates the client's cache folder.
 * It also checks that the resulting client can finish an HTTPS call to a local server whose
 * certificate the SDK's shipped CA signed. The server's key pair is loaded from a PKCS12 test
 * resource into a TLS context. The call succeeds only if the client trusts that CA.
 */
package com.prirara.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirara.sdk.e.a.y;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    @Test
    public void initBuildsClientThatTrustsTheShippedCa() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpClientManager.getInstance().init(context);
        assertEquals("hermes/ad", HttpClientManager.getInstance().getConfigValue());
        // init must create the okhttp-magic folder under the app's cache directory.
        assertTrue(new File(context.getCacheDir(), "okhttp-magic").isDirectory());

        // A server whose certificate the shipped CA signed (not trusted by the JVM's own CAs).
        char[] password = "magic".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(getClass().getResourceAsStream("/adserver/magic_server.p12"), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults. The server needs only
        // its own key, since it does not ask clients for certificates.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // 204 with length -1 sends headers and no body, so the client has only a status to
                // report.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Getting back the handler's 204 shows the TLS handshake with the shipped CA
            // succeeded.
            assertEquals(204, HttpClientManager.getInstance().getHttpClient().a(new y.a().a(url).a().b()).b().c());
        } finally {
            server.stop(0);
        }
    }
}
