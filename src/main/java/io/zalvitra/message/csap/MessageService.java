package io.zalvitra.message.csap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.config.ConfigProvider;
import app.config.PreferenceStore;
import app.dismiss.DismissTypes;
import app.tracking.ClickData;
import app.tracking.RequestParams;
import config.Settings2;
import display.NoopListener;
import garletor.InAppMessageController;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import logging.Logger;
import messaging.MessageClient;

/**
 * The messaging SDK's facade: started by the host, it hands in-app messages to the controller and
 * posts tracking events (RequestParams bodies) to the campaign server, whose base URL is the
 * setting (system property) zalvitra.serverUrl.
 */
public class MessageService {
    public static final String TAG = Logger.getTag(MessageService.class);
    private static final MessageService instance = new MessageService();

    public ConfigProvider config;
    public Settings2 settings;
    public MessageClient client;
    public PreferenceStore store;
    /** Told when a message shows, is clicked or dismissed; the host may set its own. */
    public DismissTypes dismissListener = new NoopListener();

    public static MessageService getInstance() {
        return instance;
    }

    public static void init(Context context, Settings2 settings) {
        Context appContext = context.getApplicationContext();
        instance.settings = settings;
        instance.config = new ConfigProvider(appContext);
        instance.store = new PreferenceStore(appContext);
        instance.client = new MessageClient(appContext);
    }

    public static String getServerUrl() {
        String url = System.getProperty("zalvitra.serverUrl", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** The callbacks the host registers on its Application: they show and replay in-app messages. */
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return InAppMessageController.Instance.INSTANCE;
    }

    public void handleInAppMessage(Activity activity, InAppMessage message, String campaignKey, String msgType) {
        InAppMessageController controller = InAppMessageController.Instance.INSTANCE;
        controller.message = message;
        controller.campaignId = campaignKey;
        controller.messageId = msgType;
        controller.activity = activity;
        controller.dismissListener = dismissListener;
        controller.showMessage(activity);
    }

    /** A silent campaign is only received: nothing is shown. */
    public void handleSilentCampaign(String campaignKey, String msgType) {
        Logger.debug(TAG, "Silent campaign " + campaignKey + " (" + msgType + ")");
    }

    /** A campaign reply kept in the preferences, shown on the resumed activity. */
    public void processStoredJson(JsonObject json) {
        try {
            client.handlePopupCampaign(InAppMessageController.Instance.INSTANCE.activity, new JSONObject(json.toString()));
        } catch (Exception e) {
            Logger.error(TAG, "Stored campaign not readable", e);
        }
    }

    public void trackClick(String msgId, String campaignId, String trackingId, ClickData clickData) {
        track("click", msgId, campaignId, trackingId, clickData, null);
    }

    public void trackImpression(String msgId, String campaignId) {
        track("impression", msgId, campaignId, null, null, null);
    }

    public void onNotificationOpened(Intent intent) {
        track("push_open", intent.getStringExtra("type"), intent.getStringExtra("cid"), null, null, null);
    }

    public void logPushDelivery(String cid, String type, String pushMsgCount, String sendDtm) {
        Map<String, Object> data = new HashMap<>();
        data.put("push_msg_cnt", pushMsgCount);
        data.put("sendDtm", sendDtm);
        track("push_delivery", type, cid, null, null, data);
    }

    private void track(String actionCd, String msgType, String campaignKey, String trackingId, ClickData clickData, Map<String, Object> customData) {
        if (client == null) {
            Logger.warn(TAG, "Not started, " + actionCd + " not tracked");
            return;
        }
        RequestParams params = new RequestParams(Settings2.Builder.apiKey, null, null, null, null,
                store.getString(PreferenceStore.USER_ID, null), null, null, actionCd, null, null, null, null,
                null, null, null, null, customData, msgType, campaignKey, null, trackingId, null, clickData, null, null);
        client.postWithEmptyBody(getServerUrl() + "track", new Gson().toJson(params));
    }
}
