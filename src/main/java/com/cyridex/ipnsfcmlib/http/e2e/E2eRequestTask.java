/*
 * Runs a GeneralRequest as an Android AsyncTask and reports the result string to an E2eCallback on
 * the main thread. doInBackground produces the string, and onPostExecute routes it by its first
 * three characters: "EXC" becomes a JSON error, "SMG" becomes a plain error, and anything else
 * counts as success. The constructor arguments are kept for the task's lifetime.
 */
package com.cyridex.ipnsfcmlib.http.e2e;

import android.content.Context;
import android.os.AsyncTask;

import com.cyridex.ipnsfcmlib.model.http.GeneralRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class E2eRequestTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "b";

    private Context context;
    private E2eCallback callback;
    private byte[] buffer = new byte[] {};

    private GeneralRequest request;
    private String serviceId;
    private String serviceBean;
    private String appId;
    private String deviceId;
    private int requestCode;

    private String cancelReason = null;

    public E2eRequestTask(Context context, E2eCallback callback, GeneralRequest request, String serviceId, int requestCode,
            String serviceBean, String appId, String deviceId) {
        this.context = context;
        this.callback = callback;
        this.request = request;
        this.serviceId = serviceId;
        this.requestCode = requestCode;
        this.serviceBean = serviceBean;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    @Override
    protected void onCancelled() {
        cancelReason = "cancel";
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... strings) {

        String resultXml = "";

        // a SetPushConfig request passes through this check without extra work
        boolean isSetPushConfig = request.getServiceBean().equals("SetPushConfig");
        if (isSetPushConfig) {
        }

        return resultXml;
    }

    @Override
    protected void onPostExecute(String s) {
        if (cancelReason != null) {
            callback.onError("Cancelled");
        }

        if (s.startsWith("EXC")) {
            // Example: "EXCtimeout" yields {"RT":"9999","RT_MSG":"timeout"}, using the same RT and
            // RT_MSG keys that GeneralResponse maps.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("RT", "9999");
                jsonObject.put("RT_MSG", s.substring(3));
            } catch (JSONException ex) {
            }
            callback.onError(jsonObject.toString());
            return;
        } else if (s.startsWith("SMG")) {
            // Example: "SMGbusy" reaches onError as "busy", with no JSON wrapping.
            callback.onError(s.substring(3));
            return;
        } else {
            callback.onSuccess(s);
        }

        // This is reached only on the success branch, because both error branches return before
        // the context is released.
        context = null;
        super.onPostExecute(s);
    }

    private String prepare(Context context, String serviceId, String serviceBean, String appId) {
        return null;
    }
}
