/*
 * Sends a JSON object as a UTF-8 POST body to a URL on its own thread and stores the server's
 * reply, re-serialized by Gson, in result[0]. Reply lines are trimmed and concatenated before
 * parsing. Any failure prints the stack trace and leaves result[0] untouched, so callers start the
 * thread, join it, and treat the value they preset as no answer.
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

public class JsonStringPostThread extends Thread {

    public final String url;
    public final JSONObject jsonBody;
    public final String[] result;

    public JsonStringPostThread(String url, JSONObject jsonBody, String[] result) {
        this.url = url;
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

            // The cast throws ClassCastException when the reply is a JSON array or primitive, so
            // only object replies produce a result.
            JsonElement jsonObject = (JsonObject) JsonParser.parseString(response.toString());

            result[0] = jsonObject.toString();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
