/*
 * Uploads app error reports to a configured log server over Volley. getInstance must run first: it
 * creates the shared request queue and stores the latest context, which sendAppLog then uses to
 * read device, push and config values. uploadAppLog builds a JSON report and form-posts it under
 * the key "log". Its callback resends the report after each failure until the static retryCount
 * reaches maxRetries. sendGetRequest and sendPostRequest report back through ResponseCallback, and
 * the POST variant also passes the response body or an error name.
 */
package client.push.library.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import app.client.push.library.PushHandler;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig;
import app.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 에러 로그를 설정된 로그 서버로 전송하는 클래스.
 * 실패 시 최대 maxRetries 회까지 재전송한다.
 */
public class AppLogUploader {

    /**
     * Created once, on the first getInstance call, and shared by every request. Calling the send
     * methods before getInstance leaves it null.
     */
    static RequestQueue requestQueue;
    static AppLogUploader instance;
    /**
     * Replaced on every getInstance call, so uploads read settings through the most recently
     * passed context.
     */
    static Context appContext;
    /**
     * Static, so all uploads in flight at once share one failure counter. It is reset to 0 after
     * any success or after the final failed attempt.
     */
    static int retryCount = 0;
    /**
     * Counts resends, not attempts: with 2, one report is posted at most three times.
     */
    final int maxRetries = 2;

    /**
     * Logs only the Volley error subclass name. NoConnectionError extends NetworkError in Volley,
     * so it must be tested first or it would log as NetworkError. Subclasses outside this list log
     * nothing.
     */
    static void logVolleyError(VolleyError e) {
        if (e instanceof TimeoutError) {
            DebugLog.debug("TimeOutError");
        } else if (e instanceof NoConnectionError) {
            DebugLog.debug("NoConnectionError");
        } else if (e instanceof AuthFailureError) {
            DebugLog.debug("AuthFailureError");
        } else if (e instanceof ServerError) {
            DebugLog.debug("ServerError");
        } else if (e instanceof NetworkError) {
            DebugLog.debug("NetworkError");
        } else if (e instanceof ParseError) {
            DebugLog.debug("ParseError");
        }
    }

    /**
     * Same mapping as logVolleyError, but returned as text for onMessage, with "unknown" for any
     * other error type.
     */
    static String describeVolleyError(VolleyError e) {
        if (e instanceof TimeoutError) {
            return "TimeOutError";
        } else if (e instanceof NoConnectionError) {
            return "NoConnectionError";
        } else if (e instanceof AuthFailureError) {
            return "AuthFailureError";
        } else if (e instanceof ServerError) {
            return "ServerError";
        } else if (e instanceof NetworkError) {
            return "NetworkError";
        } else if (e instanceof ParseError) {
            return "ParseError";
        }
        return "unknown";
    }

    /**
     * Only the first call creates the instance and the queue; later calls just swap appContext.
     */
    public static AppLogUploader getInstance(Context context) {

        if (instance == null) {
            instance = new AppLogUploader();
            requestQueue = Volley.newRequestQueue(context);
        }
        appContext = context;
        return instance;
    }

    public void sendGetRequest(String Url, String filter, final ResponseCallback callback) {

// Request a string response from the provided UR
        DebugLog.info(Url + filter);
        // The filter is appended after a literal "?" without encoding, so callers pass a ready
        // query string such as "a=1&b=2". Only onResult is called on this path; onMessage is never
        // used.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url + "?" + filter,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.info(response);
                        callback.onResult(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        logVolleyError(error);

                        callback.onResult(false);
                    }
                });
// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }


    public void sendPostRequest(String Url, final HashMap<String, String> params, final ResponseCallback callback) {

// Request a string response from the provided UR
        DebugLog.info(Url + params.toString());
        // The anonymous subclass supplies params through getParams, which Volley form-encodes as
        // the POST body.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, Url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DebugLog.trace(response);
                        // onResult comes before onMessage, so a callback sees the outcome before
                        // the body.
                        callback.onResult(true);
                        callback.onMessage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        logVolleyError(error);
                        callback.onResult(false);
                        callback.onMessage(describeVolleyError(error));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };
        // Sets a 60-second timeout with zero Volley retries and backoff 1.0, so each call is a
        // single attempt. Resending is left to the caller, as sendAppLog does.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1.0f));
// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    /**
     * Public entry point; it starts with retry index 0, so the first report records "0".
     */
    public void uploadAppLog(final String errorMsg) {

        sendAppLog(errorMsg, 0);
    }

    /**
     * index is recorded in the report so a resend can be told from a first attempt. The posting
     * step sits in finally, so a report is still sent when a JSONException stops filling fields
     * partway.
     */
    private void sendAppLog(final String errorMsg, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(appContext);
            Date date = new Date(System.currentTimeMillis());
            java.text.SimpleDateFormat sdfNow = new java.text.SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
            jsonObject.put("lib-version", "5.2.0.25, (2025.04.01)");
            jsonObject.put("deviceid", PushUtils.getDeviceId(appContext));
            jsonObject.put("cuid", PushHandler.getInstance().getCuid(appContext));
            jsonObject.put("psid", PushHandler.getInstance().getPsid(appContext));
            jsonObject.put("pushtype", pushConfig.getPushType());
            jsonObject.put("policy", pushConfig.getPolicy());
            jsonObject.put("model", android.os.Build.MODEL);            //단말 모델명
            jsonObject.put("OS-version", android.os.Build.VERSION.SDK_INT);

            jsonObject.put("time", sdfNow.format(date).toString());
            // The key keeps its literal colon and space, and index is stored as a string.
            jsonObject.put("retry count :", index + "");
            jsonObject.put("error", errorMsg + "");

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {

            try {
                // toString(1) indents by one space. If it fails, params stays empty and the POST
                // goes out without a log field.
                params.put("log", jsonObject.toString(1));
            } catch (Exception e) {//bypass
            }
            // With no LOG_SERVER_URL configured, the report is dropped and the callback never
            // runs.
            String url = PushUtils.getStringConfig("LOG_SERVER_URL", appContext, "");

            if (!TextUtils.isEmpty(url)) {// log Server URL이 정의된 경우
                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onResult(boolean bResult) {
                        if (bResult) { //response ok
                            retryCount = 0; // reset
                        } else {
                            // Trace: the first failure moves retryCount from 0 to 1 and resends
                            // with index 1. The second moves it to 2 and resends with index 2. The
                            // third finds 2 not below 2 and resets the counter to 0, which ends
                            // the chain.
                            if (retryCount < maxRetries) {

                                try {
                                    // Waits 200 ms inside the response callback before resending.
                                    Thread.sleep(200);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }

                                retryCount++;
                                sendAppLog(errorMsg, retryCount);
                            } else {//last retry fail
                                retryCount = 0;
                            }
                        }


                    }

                    @Override
                    public void onMessage(String message) {

                    }
                };
                // The path is appended with no separator, so the configured URL needs its trailing
                // slash.
                sendPostRequest(url + "putAppLog.ctl", params, callback);
            }
        }
    }

}
