package io.zalvitra.message.csap.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the in-app message campaign and tracking server, on 127.0.0.1: POST /popup answers
 * the campaign reply built from the campaign it was given (none: an empty campaign list); POST
 * /track records the tracking body and answers 200 with an empty body.
 */
public class CampaignServer {
    private final HttpServer server;
    private final LinkedBlockingQueue<String> tracked = new LinkedBlockingQueue<>();
    private volatile JSONObject campaign;

    public CampaignServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/popup", exchange -> {
            read(exchange);
            try {
                JSONArray list = new JSONArray();
                if (campaign != null) list.put(campaign);
                reply(exchange, new JSONObject().put("campaignMsg", new JSONObject().put("popupLayerCampaign", list)).toString());
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.createContext("/track", exchange -> {
            tracked.add(read(exchange));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The next campaign: an in-app message (JSON text) with its campaign key and message type. */
    public void setCampaign(String inAppMessage, String campaignKey, String msgType) throws Exception {
        campaign = new JSONObject().put("inAppMessage", inAppMessage).put("campaignKey", campaignKey).put("msgType", msgType);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The next tracking body received, or null after the timeout. */
    public String nextTracked(long seconds) throws InterruptedException {
        return tracked.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
