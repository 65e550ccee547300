/*
 * Sends a JSON object as a UTF-8 POST body to a URL on its own thread. It reports through
 * result[0] whether the JSON reply has resultCode equal to "success". The reply is read line by
 * line, and each line is trimmed and joined before Gson parses it. On any exception, including the
 * IOException HttpURLConnection raises for a 4xx or 5xx status, the trace is printed and result[0]
 * keeps the value the caller set, so a preset false also serves as the failure value.
 */
package messaging;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonPostThread extends Thread {

    public final String url;
    public final JSONObject jsonBody;
    public final boolean[] result;

    public JsonPostThread(String url, JSONObject jsonBody, boolean[] result) {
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

            JsonObject jsonObject = (JsonObject) JsonParser.parseString(response.toString());

            // A missing resultCode makes get return null and this line throw, leaving result[0]
            // unchanged. The comparison is case-sensitive, so "SUCCESS" gives false.
            result[0] = jsonObject.get("resultCode").getAsString().equals("success");

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
