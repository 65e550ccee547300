/*
 * Sends JSON POST requests through a private Volley queue and routes each reply to a handler.
 * Popup campaigns go to MessageService, agreement and recommendation results go to listener
 * callbacks, and user, login and member-action replies are written into the encoded preference
 * store. The queue runs on a disk cache under the app cache directory and is started in the
 * constructor. Requests added by any method run asynchronously, and their listeners are called
 * back on the main thread. postWithEmptyBody keeps JsonRequest's default content type, and each
 * other request sends the string resource read once at construction.
 */
package messaging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import app.config.PreferenceStore;
import listener.AgreementListener;
import listener.NFilterListener;
import logging.Logger;
import model.AgreementItem;
import model.GoodsItem;
import app.model.recommend.RecommendData;

import io.zalvitra.message.csap.MessageService;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageClient {
    static {
        Logger.getTag(MessageService.class);
    }

    public final RequestQueue requestQueue;
    public final DiskBasedCache diskCache;
    public final BasicNetwork network;
    public final String contentType;
    /**
     * Holds the user id, login, member and recommendation values that saveResponseData and
     * handleRecommendations write.
     */
    public SharedPreferences preferences;

    public MessageClient(Context context) {
        contentType = context.getString(R.string.CONTENT_TYPE);

        // 1024 * 1024 = 1,048,576 bytes is the cache's size limit, and Volley evicts entries once
        // it is exceeded.
        diskCache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
        network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(diskCache, network);
        // start() launches the cache and network dispatcher threads; without it, added requests
        // stay queued and never run.
        requestQueue.start();

        preferences = context.getSharedPreferences(PreferenceStore.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Network errors are swallowed, so a failed request produces no popup and no call into
     * MessageService.
     */
    public void requestPopup(final Activity activity, String serverUrl, JSONObject postData) {

        // method 1 is POST
        JsonObjectRequest jsonRequest = new JsonObjectRequest(1, serverUrl, postData, response -> handlePopupCampaign(activity, response), error -> {

        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(jsonRequest);
    }

    /**
     * Only the first entry of popupLayerCampaign is used. A msgType containing Z in any case, for
     * example "cz", takes the silent path with no UI, and any other type shows the in-app message.
     * An absent or empty campaign list calls handleInAppMessage with nulls, while an entry lacking
     * inAppMessage calls nothing.
     */
    public void handlePopupCampaign(Activity activity, JSONObject respData) {

        // A null activity makes the whole reply be ignored, including silent campaigns.
        if (null != activity) {
            try {
                JSONObject campaignMsg = respData.getJSONObject("campaignMsg");

                if (campaignMsg.has("popupLayerCampaign")
                        && campaignMsg.getJSONArray("popupLayerCampaign").length() > 0) {

                    JSONObject popupData = campaignMsg.getJSONArray("popupLayerCampaign").getJSONObject(0);

                    if (popupData.has("inAppMessage")) {

                        InAppMessage message = new Gson()
                                .fromJson(popupData.getString("inAppMessage"), new TypeToken<InAppMessage>() {
                                }.getType());

                        String campaignKey = popupData.getString("campaignKey");
                        String msgType = popupData.getString("msgType");
                        if (!msgType.toUpperCase().contains("Z")) {
                            MessageService.getInstance().handleInAppMessage(activity, message, campaignKey, msgType);
                        } else {
                            MessageService.getInstance().handleSilentCampaign(campaignKey, msgType);
                        }
                    }
                } else {
                    MessageService.getInstance().handleInAppMessage(activity, null, null, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the reply's agreeds object onto AgreementItem. A missing key, a parse error and a
     * network error all reach onFailure with the same message, so callers cannot tell them apart.
     */
    public void fetchAgreements(String serverUrl, JSONObject postData, final AgreementListener callback) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(1, serverUrl, postData, response -> {
            try {
                JSONObject agreeds = response.getJSONObject("agreeds");
                callback.onSuccess(new Gson().fromJson(agreeds.toString(), AgreementItem.class));
            } catch (Exception e) {
                callback.onFailure("Failure to obtain response result.");
            }
        }, error -> callback.onFailure("Failure to obtain response result.")) {

            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(jsonRequest);
    }

    /**
     * Posts a raw string body with no reply handling; both listeners do nothing.
     */
    public void postWithEmptyBody(String serverUrl, String postData) {

        JsonRequest jsonRequest = new JsonRequest<JSONObject>(1, serverUrl, postData, response -> {

        }, error -> {

        }) {

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // an empty body is answered with an empty JSON object
                if (response.data.length == 0) {
                    JSONObject result = new JSONObject();
                    // The cache entry is built from the real status and headers but over the bytes
                    // of the empty object, "{}", so a cached copy matches what was delivered.
                    return Response.success(result,
                            HttpHeaderParser.parseCacheHeaders(new NetworkResponse(response.statusCode, result.toString().getBytes(),
                                    response.notModified, response.networkTimeMs, response.allHeaders)));
                }

                return null;
            }
        };

        requestQueue.add(jsonRequest);
    }

    /**
     * Errors are ignored; on success saveResponseData picks by URL what to persist, using both the
     * sent body and the reply.
     */
    public void requestUserData(String serverUrl, JSONObject postData) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(1, serverUrl, postData, response -> saveResponseData(serverUrl, postData, response), error -> {

        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(jsonRequest);
    }

    /**
     * Network errors and parse failures reach onFailure with the same message.
     */
    public void requestRecommendations(String serverUrl, JSONObject postData, final NFilterListener recommendationListener) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(1, serverUrl, postData, response -> handleRecommendations(recommendationListener, response), error -> {
            recommendationListener.onFailure("Failure to obtain response result.");
        }) {

            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(jsonRequest);
    }

    /**
     * Any reply carrying a status calls onSuccess, but goods are collected only for status 200
     * with recommendCampaignMsg present. For example, status 204 gives onSuccess with an empty
     * list, while a reply without status gives onFailure.
     */
    private void handleRecommendations(NFilterListener callback, JSONObject response) {

        try {
            ArrayList<GoodsItem> recoProducts = new ArrayList<>();

            JsonObject jsonObject = JsonParser.parseString(response.toString()).getAsJsonObject();
            if (jsonObject.has("status")) {
                int status = jsonObject.get("status").getAsInt();

                //성공
                if (status == 200) {
                    if (jsonObject.has("recommendCampaignMsg")) {

                        JsonArray jsonElements = jsonObject.getAsJsonArray("recommendCampaignMsg");

                        // Only the first campaign entry is read, both for its goodsList and for
                        // the RecommendData saved below; an empty array throws and ends in
                        // onFailure.
                        JsonArray jsonElem = jsonElements.get(0).getAsJsonObject().getAsJsonArray("goodsList");
                        List<GoodsItem> goodsItems = new Gson().fromJson(jsonElem, new TypeToken<List<GoodsItem>>() {
                        }.getType());

                        recoProducts.addAll(goodsItems);

                        RecommendData recommendData = new Gson().fromJson(jsonElements.get(0), RecommendData.class);

                        String data;
                        // When there is no algorithm code, a RecommendData(null, null) is stored
                        // instead, so a reply always overwrites the saved value rather than
                        // leaving an earlier one.
                        if (null != recommendData && null != recommendData.getAlgorithmCd()) {
                            data = new Gson().toJson(recommendData);
                        } else {
                            data = new Gson().toJson(new RecommendData(null, null));
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        // apply() writes to disk asynchronously; the value is visible to readers
                        // of these preferences before onSuccess runs, but may not yet be on disk.
                        PreferenceStore.putEncodedString(editor, PreferenceStore.RECOMMEND_DATA, data);
                        editor.apply();
                    }
                }

                callback.onSuccess(recoProducts);
            } else {
                callback.onFailure("No recommended products found.");
            }

        } catch (Exception e) {
            callback.onFailure("Failure to obtain response result.");
        }
    }

    /**
     * The URL is tested against three paths in order, and each must match the URL's end, since
     * matches covers the whole string after ".*". A URL ending in the user-id path therefore never
     * reaches the login check. The paths act as regular expressions, so any metacharacters in them
     * take effect.
     */
    private void saveResponseData(String url, JSONObject request, JSONObject resp) {

        try {
            if (url.matches(".*" + CryptoHelper.userIdPath)) {

                String userId = resp.getString("userId");

                SharedPreferences.Editor editor = preferences.edit();
                PreferenceStore.putEncodedString(editor, PreferenceStore.USER_ID, userId);
                editor.apply();

            } else if (url.matches(".*" + CryptoHelper.loginPath)) {

                String webCookieId = request.getString("webCookieId");

                String resultCode = resp.getString("resultCode");

                // A failed login stores nothing, keeping the previous web cookie id and user id.
                if (!resultCode.equalsIgnoreCase("success")) {
                    return;
                }

                // All login values go into one editor and are applied together, so a reply without
                // userId throws before apply() and saves nothing, not even the cookie id.
                SharedPreferences.Editor editor = preferences.edit();
                PreferenceStore.putEncodedString(editor, PreferenceStore.WEB_COOKIE_ID, webCookieId);

                String userId = resp.getString("userId");
                PreferenceStore.putEncodedString(editor, PreferenceStore.USER_ID, userId);
                PreferenceStore.putBooleanIfNotNull(editor, PreferenceStore.LOGGED_IN, true);
                PreferenceStore.putEncodedString(editor, PreferenceStore.LOGIN_DATE, StringUtils.formatDate(new Date()));
                editor.apply();
            } else if (url.matches(".*" + CryptoHelper.memberActionPath)) {
                String actionCode = request.getString("actionCd");

                // Only the MC action, matched case-insensitively, is saved, and the stored
                // memberData comes from the request sent, not from the reply.
                if (actionCode.equalsIgnoreCase("MC")) {

                    String agreeString = request.getString("memberData");

                    SharedPreferences.Editor editor = preferences.edit();
                    PreferenceStore.putEncodedString(editor, PreferenceStore.MEMBER_DATA, agreeString);
                    editor.apply();
                }
            }

        } catch (Exception e) {
            // ignore, nothing to save
        }
    }
}
