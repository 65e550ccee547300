package client.push.library.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push library's outside servers, on 127.0.0.1: the receiver server (form POSTs
 * to "*.ctl", {"HEADER":{"RESULT_CODE"},"BODY":...} replies), the campaign (UMPC) server (JSON
 * POSTs to mobile/purchase and mobile/last-session) and the log server (putAppLog.ctl). It keeps
 * registrations by PSID, records every request and answers from what it was sent. As the sender,
 * it also builds FCM payloads and SEED-encrypts them as the library expects. startBroker() adds
 * the UPNS MQTT broker: a real one (Moquette), whose address UPNS registrations are answered with.
 */
public class PushServerStub {
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    /** PSID -> registration fields as last sent. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    public final Map<String, String> groups = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The UPNS broker address handed out on UPNS registration. */
    public volatile String upnsIp = "127.0.0.1";
    public volatile int upnsPort = 1883;
    private final HttpServer server;
    private Server broker;
    private int psidCount;

    public PushServerStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the MQTT broker on 127.0.0.1 at a free port (upnsPort). */
    public void startBroker() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            upnsPort = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(upnsPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
    }

    public void stop() {
        server.stop(0);
        if (broker != null) broker.stopServer();
    }

    /** The last request sent to the path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i);
        return null;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String body = read(ex.getRequestBody());
            Map<String, String> p = new ConcurrentHashMap<>();
            if (!body.startsWith("{")) {
                for (String kv : body.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            requests.add(new Request(path, p, body));
            reply(ex, 200, answer(path, p, body));
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    private String answer(String path, Map<String, String> p, String body) throws Exception {
        JSONObject reg;
        switch (path) {
            case "asking_authorization.ctl":
                return ok(new JSONArray().put(new JSONObject().put("AUTHKEY", "AK-" + p.get("CUID"))));
            case "rcv_register_service.ctl":
            case "new_rcv_register_service_and_user.ctl":
            case "rcv_register_user.ctl": {
                String psid = p.getOrDefault("PSID", "");
                if (psid.isEmpty()) psid = "UPNS-" + (++psidCount);
                Map<String, String> old = registrations.getOrDefault(psid, new ConcurrentHashMap<>());
                old.putAll(p);
                old.put("PSID", psid);
                registrations.put(psid, old);
                reg = new JSONObject().put("AUTHKEY", p.get("AUTHKEY")).put("PSID", psid);
                if (!"GCM".equals(p.get("PNSID"))) reg.put("UPNSIP", upnsIp).put("PORT", String.valueOf(upnsPort));
                return ok(new JSONArray().put(reg));
            }
            case "rcv_delete_service.ctl":
                return ok(registrations.remove(p.getOrDefault("PSID", "")) != null ? new JSONArray() : null);
            case "rcv_get_service.ctl":
                return ok(new JSONArray().put(new JSONObject().put("ISREGISTERED",
                        registrations.containsKey(p.getOrDefault("PSID", "")) ? "Y" : "N")));
            case "rcv_register_usergroup_user.ctl":
                groups.put(p.get("PSID") + "|" + p.get("GROUPSEQ"), p.get("CUID"));
                return ok(new JSONArray());
            case "rcv_delete_usergroup_user.ctl":
                return ok(groups.remove(p.get("PSID") + "|" + p.get("GROUPSEQ")) != null ? new JSONArray() : null);
            case "rcv_comm_configuration.ctl":
                return ok(new JSONObject().put("RECONNECT_PERIOD", "5").put("KEEPALIVE_PERIOD", "3").put("SERVICE_STOP", "N"));
            case "reAllocateUpns.ctl":
                return ok(new JSONObject().put("UPNSIP", upnsIp).put("PORT", String.valueOf(upnsPort)));
            case "rcv_register_message.ctl":
                return ok(new JSONObject().put("CUID", p.get("CUID")).put("MESSAGE", p.get("MESSAGE")));
            case "mobile/purchase":
            case "mobile/last-session":
                JSONObject in = new JSONObject(body);
                return new JSONObject().put("code", 200).put("cuid", in.optString("cuid")).put("id", in.optString("id")).toString();
            default: // sent/read acks, badge, app alive, putAppLog.ctl
                return ok(new JSONArray());
        }
    }

    /** A "0000" reply with the body, or "9999" (not found) when the body is null. */
    private static String ok(Object body) throws Exception {
        JSONObject r = new JSONObject().put("HEADER", new JSONObject().put("RESULT_CODE", body == null ? "9999" : "0000").put("RESULT_BODY", body == null ? "not found" : ""));
        return r.put("BODY", body == null ? new JSONArray() : body).toString();
    }

    /** An FCM data "message" value: {"aps":{"alert"},"mps":{...}}; with enc, alert and ext are SEED(key). */
    public static String fcmMessage(String seqno, String alert, String ext, String enc, String key) throws Exception {
        JSONObject mps = new JSONObject().put("appid", "fm").put("seqno", seqno).put("sender", "S1").put("senddate", "20261216")
                .put("db_in", "Y").put("messageuniquekey", "MK" + seqno);
        if (enc != null) {
            alert = seed(alert, key);
            ext = seed(ext, key);
            mps.put("enc", enc);
        }
        return new JSONObject().put("aps", new JSONObject().put("alert", alert)).put("mps", mps.put("ext", ext)).toString();
    }

    /** SEED (ECB, PKCS7) of the text, keyed by the first 16 bytes of the key text, in Base64. */
    public static String seed(String text, String key) throws Exception {
        byte[] k = new byte[16];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine());
        c.init(true, new KeyParameter(k));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        return Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(out, n));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String text) {
        try {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } catch (Exception ignored) {
        }
    }
}
