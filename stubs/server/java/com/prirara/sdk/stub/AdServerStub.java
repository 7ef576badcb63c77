// Stand-in for the Hermes ad server (ad list, event uploads, images, APKs) and the TT ad API, on 127.0.0.1.
package com.prirara.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class AdServerStub {
    private static final String TAG = AdServerStub.class.getName();
    private final HttpServer server;
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();

    private AdServerStub(HttpServer server) {
        this.server = server;
    }

    public static AdServerStub start(int port) throws IOException {
        final AdServerStub stub = new AdServerStub(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.answer(exchange);
            }
        });
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> bodies(String path) {
        List<String> list = bodies.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        bodies.putIfAbsent(path, new CopyOnWriteArrayList<String>());
        bodies.get(path).add(body);
        byte[] out = null;
        String type = "application/json; charset=UTF-8";
        if (path.equals("/hermes/ad/load")) {
            out = new String(read("/adserver/ads.json"), StandardCharsets.UTF_8).replace("${host}", baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/hermes/ad/upload") || path.equals("/api/ad/union/get_ads_json")) {
            out = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            out = read("/adserver" + path);
            type = "image/png";
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            out = read("/adserver/app.apk");
            type = "application/vnd.android.package-archive";
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = AdServerStub.class.getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
