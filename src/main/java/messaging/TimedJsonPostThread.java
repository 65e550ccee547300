/*
 * Sends a JSON object as a UTF-8 POST body on its own thread with a caller-chosen timeout, then
 * stores the Gson re-serialization of the reply in result[0]. Reply lines are trimmed and joined
 * before parsing. Timeouts, HTTP error statuses and replies that are not JSON objects all end in
 * the catch, which prints the trace and leaves result[0] as the caller set it.
 */
package messaging;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TimedJsonPostThread extends Thread {

    public final String url;
    /**
     * Milliseconds, applied to connecting and to reading. 0 means no limit, and a negative value
     * makes the setters throw, leaving result[0] unchanged.
     */
    public final int timeout;
    public final JSONObject jsonBody;
    public final String[] result;

    public TimedJsonPostThread(String url, int timeout, JSONObject jsonBody, String[] result) {
        this.url = url;
        this.timeout = timeout;
        this.jsonBody = jsonBody;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json; utf-8");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setConnectTimeout(timeout);
            // The read timeout bounds each blocking read rather than the whole reply, so a server
            // that keeps sending within, for example, 5000 ms per read can take longer overall.
            httpURLConnection.setReadTimeout(timeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            try (OutputStream os = httpURLConnection.getOutputStream()) {
                byte[] input = jsonBody.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            StringBuilder response = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"))) {
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
            }

            JsonElement jsonObject = (JsonObject) JsonParser.parseString(response.toString());

            result[0] = jsonObject.toString();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
