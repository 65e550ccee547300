/*
 * Holds the logger's settings, read once at construction from a JSON string or, when none is
 * given, from a file named nlogger.json. The required keys are read in order, and the first
 * missing one stops the rest, leaving the later fields null. cid and the ad-id flag are optional.
 * Exceptions are logged rather than thrown, so callers get an object whose getters may return
 * null.
 */
package com.zenrerix.nlogger.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfig {
    private static final String CONFIG_FILE_NAME = "nlogger.json";

    private static final String KEY_HOST = "nth_host";
    private static final String KEY_SERVICE_ID = "nth_service_id";
    private static final String KEY_PCID = "nth_pcid";
    private static final String KEY_UID = "nth_uid";
    private static final String KEY_CID = "nth_cid";
    private static final String KEY_ALLOW_INQUIRE_ADID = "nth_allow_inquire_adid";
    private static final String KEY_LOGGING_URL_HTTP = "nth_logging_url_base_http";
    private static final String KEY_LOGGING_URL_HTTPS = "nth_logging_url_base_https";

    private static final String KEY_AUTO_LOGGING = "isAutoLogging";
    private static final String KEY_LIMIT_LOG_QUEUE = "limitLogQueue";

    private static final String KEY_INFLOW_KEYS = "inflowKeys";

    private boolean autoLogging = false;
    private int logQueueLimit = 100;
    /**
     * Stays true unless the JSON explicitly holds the ad-id key.
     */
    private boolean allowInquireAdid = true;

    private String serviceId;
    private String urlHttp;
    private String urlHttps;
    private String host;
    private String pcid;
    private String uid;
    private String cid;

    public ServiceConfig(Context context, String loadedJson) {
        try {
            // A null argument falls back to reading the bundled file through the given context.
            if(loadedJson == null) loadedJson = util.FileUtil.readFile(context, CONFIG_FILE_NAME);
            JSONObject json = new JSONObject(loadedJson);

            // This inner try separates a missing or mistyped key from a failure to read or parse
            // the JSON. getString throws on the first absent key, so every field assigned after it
            // keeps its prior value.
            try {
                serviceId = json.getString(KEY_SERVICE_ID);
                urlHttp = json.getString(KEY_LOGGING_URL_HTTP);
                urlHttps = json.getString(KEY_LOGGING_URL_HTTPS);
                host = json.getString(KEY_HOST);
                pcid = json.getString(KEY_PCID);
                uid = json.getString(KEY_UID);

                // These keys are checked with has, so their absence is not treated as an error.
                if(json.has(KEY_CID)) cid = json.getString(KEY_CID);
                if(json.has(KEY_ALLOW_INQUIRE_ADID)) allowInquireAdid = json.getBoolean(KEY_ALLOW_INQUIRE_ADID);

            } catch (Exception e) {
                logging.Logger.error("nlogger.json 파일을 읽는중 오류가 발생하였습니다. 누락된 설정이 없는지 확인해주시기 바랍니다.");
            }
        } catch (Exception e) {
            logging.Logger.error("nlogger.json 파일을 찾을 수 없습니다.");
        }
    }

    private List<String> parseStringList(JSONArray array) throws JSONException {
        // Copies the elements in order; an empty array yields an empty list.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    public String getCid() {
        // Returns an empty string instead of null when cid was absent from the JSON.
        return cid == null ? "" : cid;
    }

    public String getHost() {
        return host;
    }

    public int getLogQueueLimit() {
        return logQueueLimit;
    }

    public String getLoggingUrl(boolean https) {
        // Picks the base URL by scheme; either value may be null if loading stopped early.
        return https ? urlHttps : urlHttp;
    }

    public String getPcid() {
        return pcid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAllowInquireAdid() {
        return allowInquireAdid;
    }

    public boolean isAutoLogging() {
        return autoLogging;
    }

}
