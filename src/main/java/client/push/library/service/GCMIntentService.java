/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to FcmMessageHandler with the
 * application context. Messages that PushUtils.isMorpheusPush rejects are ignored, and removing
 * the app's task asks the handler to restart its service.
 */
package client.push.library.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.client.push.library.FcmMessageHandler;
import app.client.push.library.utils.PushUtils;

public class GCMIntentService extends FirebaseMessagingService {
    public static final String TAG = "GCMIntentService";

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // rootIntent is the intent that launched the removed task; it is passed on unchanged.
        FcmMessageHandler.getInstance().restartService(getApplicationContext(), rootIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (PushUtils.isMorpheusPush(message)) {
            FcmMessageHandler.getInstance().onMessageReceived(getApplicationContext(), message);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is kept for token requests FCM cannot answer; a new token triggers a full push
        // re-initialization.
        PushUtils.setStringConfig("FCM_NEW_TOKEN", token, getApplicationContext());
        FcmMessageHandler.getInstance().initPush(getApplicationContext());
    }
}
