/*
 * Opens a short-lived MQTT session to fetch pending push messages and hands each one to the app as
 * a local broadcast. startConnectThread runs ConnectThread off the main thread, which connects,
 * subscribes to the topic named by connectionId, and schedules a stop 180 seconds later. Paho's
 * callback URL-decodes each arriving payload and posts it to a main-looper Handler, so parsing,
 * decryption, broadcasting and teardown all run on the main thread. The mqttClient field is
 * shared: ConnectThread assigns it, and the Handler disconnects, closes and clears it on MSG_STOP.
 */
package client.push.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;

import app.client.push.library.common.DebugLog;
import app.client.push.library.common.UpnsLogger;
import m.client.push.library.seed.SeedCipher;
import app.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.json.JSONObject;

public class OffmessageReceiver {
	private  Context appContext = null;
    /**
     * Set by ConnectThread and cleared by the Handler on MSG_STOP; it stays null if upnsUrl is
     * empty.
     */
    private MqttClient mqttClient = null;

	private static final String PAYLOAD_KEY_NAME = "PAYLOAD_KEY";
	private static final String ENCODED_DATA_KEY_NAME = "ENCODED_DATA_KEY";
	private static final String MESSAGEID_KEY_NAME = "MESSAGEID_KEY";
	/**
	 * The Handler treats MSG_STOP as the only special code, and any other value goes to
	 * processPayload.
	 */
	private static final int MSG_ARRIVED = 1;
	private static final int MSG_STOP = 2;
	
	
	private String upnsUrl;
	private String connectionId;


	public OffmessageReceiver(Context context, String upnsUrl,String connectionId) {
        // Holding the application context rather than the caller's context keeps this object from
        // pinning an Activity while the delayed stop is pending.
        appContext = context
                .getApplicationContext();
		this.upnsUrl = upnsUrl;
		this.connectionId = connectionId;
    }

    /**
     * Bound to the main looper, so work posted from the MQTT callback thread runs here in arrival
     * order.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
			UpnsLogger.debug("OffmessageConnectThread", "### [Handler] action: " + msg.what);
			Bundle data = msg.getData();

			if (msg.what == MSG_STOP) {
				// Disconnect runs only when connected, while close runs either way, so a client
				// whose connect failed is still released.
				if (mqttClient != null) {
					try {
						if (mqttClient.isConnected()) {
							mqttClient.disconnect();
						}
					} catch (MqttException e) {
						e.printStackTrace();
					}
					try {
						mqttClient.close();
					} catch (MqttException e) {
						e.printStackTrace();
					}
					// Clearing the field lets a second MSG_STOP pass through harmlessly.
					mqttClient = null;
				}
			} else {
				String encodedData = data.getString(ENCODED_DATA_KEY_NAME);
				String messageId = data.getString(MESSAGEID_KEY_NAME);
				byte[] payload = data.getByteArray(PAYLOAD_KEY_NAME);

				try {
					// Any parse or broadcast failure is caught and printed here, so one bad
					// message does not stop later ones from being handled.
					processPayload(encodedData, messageId, payload);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

        }
    };

	/**
	 * Expects a JSON object with HEADER.ACTION and a BODY object, and getJSONObject/getString
	 * throw if either is missing. Only the SENDMSG action is acted on; any other action is parsed
	 * and then ignored.
	 */
	private void processPayload(String encodedData, String messageId, byte[] payload) throws Exception {

		JSONObject json = new JSONObject(encodedData);

		JSONObject HEADER = json.getJSONObject("HEADER");
		String action = HEADER.getString("ACTION");

		JSONObject BODY = json.getJSONObject("BODY");

		if(TextUtils.equals(action, "SENDMSG")) {

			String PSID = BODY.getString("PSID");
			// Saves the PSID from the message so later code can read it back under UPNS_PSID.
			PushUtils.setStringConfig("UPNS_PSID", PSID, appContext.getApplicationContext());

			String intentAction = appContext.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
			Intent intent = new Intent(intentAction);

			// Captured before MESSAGE is replaced below, so the JSON extra keeps the message as
			// received, while JSON_DECRYPT gets the decrypted form.
			intent.putExtra("JSON", BODY.toString());
			intent.putExtra("PSID", PSID);
			intent.putExtra("UPNSMESSAGEID", messageId);
			intent.putExtra("ORIGINAL_PAYLOAD_STRING", encodedData);
			intent.putExtra("ORIGINAL_PAYLOAD_BYTES", payload);


			String message = "";
			String decryptedMessage = "";

			// SeedCipher.decrypt is keyed by the PSID; if it throws, the message is treated as
			// plain text and passed on unchanged.
			try {
				message = BODY.getString("MESSAGE");
				decryptedMessage = new String(SeedCipher.decrypt(message, PSID));
			} catch (Exception ex) {
				// If MESSAGE itself is absent, this throws again, and nothing is broadcast and no
				// stop is requested for this message.
				decryptedMessage = BODY.getString("MESSAGE");
			}

			BODY.put("MESSAGE", decryptedMessage);
			if (PushUtils.isReleaseAtLeast31()) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); //FLAG_INCLUDE_STOPPED_PACKAGES
			}

			intent.putExtra("JSON_DECRYPT", PushUtils.cleanJsonString(BODY.toString()));
			UpnsLogger.debug("OffmessageConnectThread", "[OffmessageConnectThread] sendBroadcast message: " + PushUtils.cleanJsonString(BODY.toString()));
			// The service stop request is sent after the broadcast, so the message reaches the app
			// before the connect service is told to stop.
			PushUtils.sendLocalBroadcast(appContext, ".UPNS_MESSAGE_ARRIVED", intent);

			//Service를 STOP 한다.
			Intent intentStop = new Intent(appContext, UPNSConnectService.class);
			// The stop is issued on the first SENDMSG message handled, regardless of how many
			// messages remain queued.
			intentStop.setAction("ACTION_UPNS_STOP");
			ContextCompat.startForegroundService(appContext, intentStop);
		}


	}

	/**
	 * Each call starts a new thread and a new client, overwriting mqttClient without closing any
	 * earlier one.
	 */
	public void startConnectThread() {
    	new ConnectThread().start();
	}


    class ConnectThread extends Thread {

        @Override
        public void run() {
            try {
				// With an empty URL nothing connects and no delayed stop is scheduled.
				if (!TextUtils.isEmpty(upnsUrl)) {
					mqttClient = new MqttClient(upnsUrl, connectionId,
							new MemoryPersistence());

					mqttClient.setCallback(new MqttCallback() {

						@Override
						public void connectionLost(Throwable cause) {
							UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] connectionLost");
						}

						public void messageArrived(String topic,
                                      MqttMessage message, String messageId)
								throws Exception {
							UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #1");
							try {
								byte[] payload = message.getPayload();
								String rawData = new String(payload, "UTF-8");
								UpnsLogger.debug("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived with id: raw data: " + rawData);
								String data = URLDecoder.decode(rawData, "UTF-8");
								UpnsLogger.debug("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_2 decoded data: " + data);

								// Server keep-alive messages equal to $session_check after
								// decoding are dropped and never reach the Handler.
								if (data != null && !data.equals("$session_check")) {

									Message msg = handler.obtainMessage(MSG_ARRIVED);
									msg.what = MSG_ARRIVED;
									Bundle bundle = new Bundle();
									bundle.putString(ENCODED_DATA_KEY_NAME, data);
									bundle.putString(MESSAGEID_KEY_NAME, messageId);
									bundle.putByteArray(PAYLOAD_KEY_NAME, payload);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void deliveryComplete(IMqttDeliveryToken token) {
							UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] deliveryComplete");
						}

						public void pingResponse() {
							UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] pingResponse");
						}

						@Override
						public void messageArrived(String topic, MqttMessage message)
								throws Exception {
							UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] messageArrived #2");
							try {
								byte[] payload = message.getPayload();
								String rawData = new String(payload, "UTF-8");
								UpnsLogger.debug("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived raw data: " + rawData);
								String data = URLDecoder.decode(rawData, "UTF-8");
								UpnsLogger.debug("OffmessageConnectThread", "[OffmessageConnectThread] messageArrived_1 decoded data: " + data);

								if (data != null && !data.equals("$session_check")) {
									Message msg = handler.obtainMessage(MSG_ARRIVED);
									msg.what = MSG_ARRIVED;
									Bundle bundle = new Bundle();
									bundle.putString(ENCODED_DATA_KEY_NAME, data);
									// This variant has no message id, so the broadcast's
									// UPNSMESSAGEID extra is an empty string.
									bundle.putString(MESSAGEID_KEY_NAME, "");
									bundle.putByteArray(PAYLOAD_KEY_NAME, payload);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});



                    MqttConnectOptions options = new MqttConnectOptions();
                    // With a non-clean session, the broker keeps this client id's subscription and
                    // queued QoS 1 messages between connections, which is what lets a fresh
                    // connect receive messages sent while offline.
                    options.setCleanSession(false);
                    int timeout = 10;

                    try{

                      // The stored KEY_MQTT_TIMEOUT, in seconds, overrides the default of 10; if
                      // reading it throws, timeout stays at 10.
                      int configValue = PushUtils.getIntConfig("KEY_MQTT_TIMEOUT", appContext, 10);
					  DebugLog.log("mqtt timeout : "+configValue);
                      timeout=configValue;
                    }catch (Exception ex){

					}
                    
                    
                    options.setConnectionTimeout(timeout );
                    options.setKeepAliveInterval(180);

					options.setMaxInflight(1000);
					// The password is the hex form of connectionId.hashCode(); for example, "abc"
					// hashes to 96354, which gives "17862".
					String iuid = Integer.toHexString(connectionId.hashCode());
					options.setUserName(connectionId);
					options.setPassword(iuid.toCharArray());


                    mqttClient.connect(options);
                    // The subscription uses QoS 1 on a topic equal to connectionId; it is made
                    // only after connect succeeds, since either call throwing skips the rest,
                    // including the delayed stop.
                    mqttClient.subscribe(connectionId, 1);
                    
                    UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! OffmessageUpnsUrl:" + upnsUrl);
                    UpnsLogger.debug("OffmessageConnectThread", "### [OffmessageConnectThread] 접속 성공!! 접속아이디:" + connectionId + " ::: 구독정보:" + connectionId);
                    // The delayed MSG_STOP of 180000 ms (180 s) ends the session even when no
                    // message arrives.
                    Message msg = handler.obtainMessage(MSG_STOP);
					msg.what = MSG_STOP;

					//Stop 을 보낸다.delay 180초 .
					handler.sendMessageDelayed( msg, 180000);
                    
				}
			
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
