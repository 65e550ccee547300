package com.cyridex.ipnsfcmlib.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.manager.IpnsRequestManager;
import com.cyridex.ipnsfcmlib.manager.PreferenceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.push2.PushConstants;

/**
 * Where the library gets its FCM pushes and tokens. A push is reported as received to the IPNS
 * server (SetPushResult) and handed to the app as a RECEIVE_INTENT_ACTION broadcast. A new token is
 * stored; once the device is registered it is sent as RegIdRefresh, before that a registration
 * waiting for a token goes on with it.
 */
public class IpnsMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String msgId = data.get(PushConstants.MSG_ID_PARAM);
        if (!TextUtils.isEmpty(msgId) && PreferenceHelper.getInstance().getBoolean2(this, PushConstants.REG_STATUS_PARAM)) {
            PreferenceHelper.getInstance().putString2(this, PushConstants.MSG_ID_PARAM, msgId);
            IpnsRequestManager.getInstance().requestReceiveReport(this);
        }
        Intent intent = new Intent(PushConstants.RECEIVE_INTENT_ACTION).setPackage(getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        sendBroadcast(intent);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PreferenceHelper.getInstance().putString2(this, PushConstants.TOKEN_PARAM, token);
        if (PreferenceHelper.getInstance().getBoolean2(this, PushConstants.REG_STATUS_PARAM)) {
            IpnsRequestManager.getInstance().requestRegIdRefresh(this, null);
        } else {
            IpnsFcmLib.getInstance().onNewToken(this, token);
        }
    }
}
