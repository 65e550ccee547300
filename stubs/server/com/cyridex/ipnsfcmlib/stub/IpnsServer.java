package com.cyridex.ipnsfcmlib.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IPNS push server: POST {serverUrl}/pis/interface/ with a JSON request
 * (SERVICE_BEAN names the call) and a JSON reply (RT "0000" = ok, RT_MSG). It keeps the device
 * registrations with their settings, the pushes sent to them and the reported message ids.
 */
public class IpnsServer {

    public final Map<String, JsonObject> registrations = new LinkedHashMap<>(); // APP_ID/DEVICE_ID
    public final List<JsonObject> pushes = new ArrayList<>();
    public final Set<String> received = new LinkedHashSet<>();
    public final Set<String> read = new LinkedHashSet<>();
    private final HttpServer server;

    public IpnsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith("/pis/interface/")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (this) {
            reply = answer(req);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(JsonObject req) {
        String bean = s(req, "SERVICE_BEAN");
        String app = s(req, "APP_ID");
        if (app == null) return rt("2000", "APP_ID is required");
        if ("PushRequest".equals(bean)) return push(req, app);
        if ("GetPushHistoryList".equals(bean)) return history(req, app);
        String key = app + "/" + s(req, "DEVICE_ID");
        JsonObject reg = registrations.get(key);
        if ("AppRegist".equals(bean)) {
            if (s(req, "DEVICE_ID") == null || s(req, "PUSH_TOKEN") == null) return rt("2000", "DEVICE_ID and PUSH_TOKEN are required");
            reg = reg == null ? new JsonObject() : reg;
            copy(req, reg, "DEVICE_ID", "PUSH_TOKEN", "CP_USER_ID", "PUSH_YN");
            registrations.put(key, reg);
            return rt("0000", "registered");
        }
        if (reg == null) return rt("3000", "device not registered");
        switch (String.valueOf(bean)) {
            case "GetPushConfig":
                JsonObject r = rt("0000", "ok");
                copy(reg, r, "PUSH_YN", "PUSH_STIME", "PUSH_ETIME");
                return r;
            case "SetPushConfig":
                copy(req, reg, "CP_USER_ID", "PUSH_YN", "PUSH_STIME", "PUSH_ETIME");
                return rt("0000", "ok");
            case "SetPushResult":
            case "SetPushReadResult":
                if (s(req, "MESSAGE_ID") == null) return rt("2000", "MESSAGE_ID is required");
                ("SetPushResult".equals(bean) ? received : read).add(s(req, "MESSAGE_ID"));
                return rt("0000", "ok");
            case "RegIdRefresh":
                if (s(req, "PUSH_TOKEN") == null) return rt("2000", "PUSH_TOKEN is required");
                copy(req, reg, "PUSH_TOKEN");
                return rt("0000", "ok");
            default:
                return rt("4000", "unknown SERVICE_BEAN " + bean);
        }
    }

    /** Stores a 1:1 push for the devices that the push id names (01 user id, 02 device id). */
    private JsonObject push(JsonObject req, String app) {
        for (String k : new String[] {"CP_ID", "AUTH_KEY", "PUSH_ID", "PUSH_ID_TYPE"}) {
            if (s(req, k) == null) return rt("2000", k + " is required");
        }
        String field = "01".equals(s(req, "PUSH_ID_TYPE")) ? "CP_USER_ID" : "DEVICE_ID";
        boolean found = false;
        for (Map.Entry<String, JsonObject> e : registrations.entrySet()) {
            found |= e.getKey().startsWith(app + "/") && req.get("PUSH_ID").equals(e.getValue().get(field));
        }
        if (!found) return rt("3001", "no device for PUSH_ID");
        JsonObject msg = new JsonObject();
        msg.addProperty("MESSAGE_ID", "M" + (pushes.size() + 1));
        copy(req, msg, "APP_ID", "PUSH_ID", "PUSH_ID_TYPE", "ALERT", "MESSAGE", "RESV_DATE");
        pushes.add(msg);
        return rt("0000", msg.get("MESSAGE_ID").getAsString());
    }

    /**
     * Up to COUNT pushes of one push id, newest first: REQUEST_TYPE "N" lists those newer than the
     * message REQUEST_ID, "O" those older (an unknown REQUEST_ID lists from the newest).
     */
    private JsonObject history(JsonObject req, String app) {
        for (String k : new String[] {"PUSH_ID", "PUSH_ID_TYPE", "COUNT"}) {
            if (s(req, k) == null) return rt("2000", k + " is required");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : pushes) {
            if (app.equals(s(p, "APP_ID")) && req.get("PUSH_ID").equals(p.get("PUSH_ID"))
                    && req.get("PUSH_ID_TYPE").equals(p.get("PUSH_ID_TYPE"))) mine.add(0, p);
        }
        int at = -1;
        for (int i = 0; i < mine.size(); i++) if (s(mine.get(i), "MESSAGE_ID").equals(s(req, "REQUEST_ID"))) at = i;
        List<JsonObject> page = at < 0 ? mine : "N".equals(s(req, "REQUEST_TYPE")) ? mine.subList(0, at) : mine.subList(at + 1, mine.size());
        int count = Integer.parseInt(s(req, "COUNT"));
        JsonArray list = new JsonArray();
        for (JsonObject p : page.subList(0, Math.min(count, page.size()))) list.add(p);
        JsonObject r = rt("0000", "ok");
        r.addProperty("COUNT", String.valueOf(list.size()));
        r.add("PUSH_LIST", list);
        return r;
    }

    private static JsonObject rt(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("RT", code);
        o.addProperty("RT_MSG", msg);
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }
}
