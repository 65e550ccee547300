/*
 * Serves fixed JSON from two loopback servers on free ports: validKey, release, splash,
 * closeBanner and failWith fill concurrent maps and volatile fields, which the HTTP handler
 * threads read on each request, while app-right strings and per-path hit counts are collected for
 * later checks. Hits are counted before the failure check, so requests answered with a forced
 * error still show in hits. The image host serves bytes only for paths registered through splash
 * or closeBanner.
 */
package com.landerex.fm.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's API server (the five app/*.do and api/*.do paths, plain HTTP) and for its
 * admin/image host (HTTPS, a throwaway self-signed key made with the JDK's keytool), both on
 * 127.0.0.1. It answers from the data it is given: the signing keys valid per market, the released
 * version, the splash image and the close banner; it keeps the app-right data it receives.
 */
public final class FmApiServer implements AutoCloseable {
    private static final String PASS = "stubpass";
    private final Gson gson = new Gson();
    private final HttpServer api;
    private final HttpsServer images;
    private final SSLContext ssl;
    private final Map<String, String> validKeys = new ConcurrentHashMap<>();
    private final Map<String, byte[]> imageFiles = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public final List<String> receivedAppRights = new CopyOnWriteArrayList<>();
    private volatile String version = "";
    private volatile String forceYn = "N";
    private volatile String splashPath = "";
    private volatile String[] banner = {"", "", ""};
    private volatile int failStatus = 0;

    public FmApiServer() throws Exception {
        ssl = selfSignedContext();
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", this::handleApi);
        api.start();
        images = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.setHttpsConfigurator(new HttpsConfigurator(ssl));
        images.createContext("/", this::handleImage);
        images.start();
    }

    public String apiUrl() { return "http://127.0.0.1:" + api.getAddress().getPort() + "/"; }

    public String imageUrl() { return "https://127.0.0.1:" + images.getAddress().getPort() + "/"; }

    /** An SSL context that trusts this server's key, for the client side of a run. */
    public SSLContext clientContext() { return ssl; }

    public void validKey(String market, String key) { validKeys.put(market, key); }

    public void release(String appVersion, boolean force) { version = appVersion; forceYn = force ? "Y" : "N"; }

    /** The splash image at path (relative to the image host). */
    public void splash(String path, byte[] image) { imageFiles.put("/" + path, image); splashPath = path; }

    /** The close banner, its image at path on the image host. */
    public void closeBanner(String bannerId, String path, byte[] image, String linkUrl) {
        imageFiles.put("/" + path, image);
        banner = new String[] {bannerId, imageUrl() + path, linkUrl};
    }

    /** Every request answers this HTTP status (e.g. 500) from now on; 0 answers normally. */
    public void failWith(int status) { failStatus = status; }

    public int hits(String path) { return hits.getOrDefault(path, 0); }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        if (failStatus != 0) { send(ex, failStatus, "text/plain", "error".getBytes(StandardCharsets.UTF_8)); return; }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonObject out = new JsonObject();
        switch (path) {
            case "/app/selectAppValid.do": {
                String market = query.getOrDefault("market", "");
                out.addProperty("result", validKeys.containsKey(market) && validKeys.get(market).equals(query.get("key")));
                out.addProperty("market", market);
                break;
            }
            case "/app/selectAppUpdate.do":
                out.addProperty("result", !version.isEmpty());
                out.addProperty("os", "and");
                out.addProperty("forceYn", forceYn);
                out.addProperty("appVersion", version);
                break;
            case "/api/insertAppRightInfo.do": {
                if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", new byte[0]); return; }
                JsonObject in = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                boolean ok = in != null && in.has("jsonStr");
                if (ok) receivedAppRights.add(in.get("jsonStr").getAsString());
                out.addProperty("result", ok);
                break;
            }
            case "/app/splash.do":
                out.addProperty("imgUrl", splashPath);
                break;
            case "/app/selectCloseBannerInfo.do":
                out.addProperty("bannerId", banner[0]);
                out.addProperty("imageUrl", banner[1]);
                out.addProperty("linkUrl", banner[2]);
                break;
            default:
                send(ex, 404, "text/plain", new byte[0]);
                return;
        }
        send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        byte[] image = imageFiles.get(ex.getRequestURI().getPath());
        if (image == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/jpeg", image);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static SSLContext selfSignedContext() throws Exception {
        File store = File.createTempFile("fm-stub", ".p12");
        store.delete();
        store.deleteOnExit();
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    @Override
    public void close() {
        api.stop(0);
        images.stop(0);
    }
}
