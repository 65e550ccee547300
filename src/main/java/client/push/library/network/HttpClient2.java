/*
 * Sends POST requests and returns the reply body as UTF-8 text. post and postWithCert join form
 * parameters into a key=value body, and request sends a JSON object's text under a caller-chosen
 * content type. Both routes end in send, which can install an SSL socket factory on HTTPS
 * connections. The one timeout field sets both the connect and the read limit for every later call
 * on the instance.
 */
package client.push.library.network;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * POSTs to the receiver and campaign servers over HttpURLConnection and returns the reply body.
 * Form values are sent as given (callers URL-encode the ones that need it).
 */
public class HttpClient2 {
    /**
     * Milliseconds: 30000 gives a 30-second connect limit and a separate 30-second read limit.
     */
    private int timeout = 30000;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String post(String url, Map<String, String> params, Context context) throws IOException {
        return postWithCert(url, params, context, null);
    }

    public String postWithCert(String url, Map<String, String> params, Context context, SSLSocketFactory factory) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Pairs follow the map's iteration order, and a null value becomes empty: {a=1,
            // b=null} gives the body a=1&b=.
            body.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return send(url, body.toString(), "application/x-www-form-urlencoded; charset=utf-8", factory);
    }

    public String request(String url, JSONObject body, Context context, String contentType) throws IOException {
        // Sends the JSON object's toString text with no custom socket factory.
        return send(url, body.toString(), contentType, null);
    }

    /** The pinned-CA factory for the certificate given as a raw resource id. */
    public static SSLSocketFactory createSslSocketFactory(Context context, int rawResId) {
        // Builds the path res/raw/<entry name> from the resource id and hands it to
        // CaPinnedSslFactory.
        return CaPinnedSslFactory.create(context, "res/raw/" + context.getResources().getResourceEntryName(rawResId));
    }

    private String send(String url, String body, String contentType, SSLSocketFactory factory) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A plain http URL yields no HttpsURLConnection, so the factory is then left out.
        if (factory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
        }
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Blocks until the status line arrives.
            int code = conn.getResponseCode();
            // Statuses of 400 and above keep their body on the error stream, not the input stream.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream may return null when no body came back, so only the status is
            // reported.
            if (in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 or 0.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            // An error body is read in full so that it goes into the message, for example "HTTP
            // 500 <body>".
            if (code >= 400) throw new IOException("HTTP " + code + " " + buf.toString("UTF-8"));
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }
}
