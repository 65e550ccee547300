/*
 * Holds one log's target URL and values and sends them as a GET request whose query carries the
 * values. toString builds that URL, and execute opens it and accepts only HTTP 200.
 */
package com.zenrerix.nlogger.data;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** One log: its values go to the logging server as the query of a GET request. */
public class BaseLog {
    private final String url;
    private final Map<String, String> values;

    public BaseLog(String url, Map<String, String> values) {
        this.url = url;
        this.values = values;
    }

    public void execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(toString()).openConnection();
        // The five-second limits on connecting and reading keep a stalled server from blocking the
        // caller.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("Log not accepted: HTTP " + code);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Null values are left out. Keys are appended as they are and only values are
                // URL-encoded, so {a=x y, b=null} gives url followed by ?a=x+y.
                if (entry.getValue() == null) continue;
                query.append(query.length() == 0 ? '?' : '&').append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url + query;
    }
}
