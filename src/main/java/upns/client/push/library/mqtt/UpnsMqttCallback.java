/*
 * Receives MQTT client events for the push connection and turns incoming payloads into app
 * broadcasts. On connection loss it hands off to PushConnectionManager for a reconnect, unless
 * that manager's connect task is already running. Arrivals split into system commands, which
 * restart or repoint the connection, and JSON payloads, which are checked for repeats by SEQNO and
 * rebroadcast as two local intents. The static lastActivityTime is shared by all instances:
 * connect completion and each delivered message refresh it, and isPingTimeout measures elapsed
 * time against it.
 */
package upns.client.push.library.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;

import app.client.push.library.PushHandler;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.UpnsLogger;
import app.client.push.library.utils.PushUtils;
import client.push.library.service.PushConnectionManager;
import client.push.library.service.UPNSConnectService;
import m.client.push.library.seed.SeedCipher;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsMqttCallback implements MqttCallbackExtended{

	private final static String TAG = "a";
	public static long lastActivityTime = System.currentTimeMillis();
	private Context appContext;
	/**
	 * Static, so every instance shares it. Only the three-argument messageArrived reads and writes
	 * it.
	 */
	static String lastSeqNo = "";
	
	public UpnsMqttCallback(Context appContext) {
		this.appContext = appContext;		
	}
	
	/**
	 * Returns true once the time since lastActivityTime reaches the interval in milliseconds. For
	 * example, with 60000 it is true at 60 s and at 61 s.
	 */
	public static boolean isPingTimeout(long PUSH_PING_INTERVAL) {
		UpnsLogger.debug(TAG, "[UPNSCallback] checkPingTime!" +lastActivityTime);
		return (System.currentTimeMillis() - lastActivityTime) >= PUSH_PING_INTERVAL;
	}
	
	@Override
	public void connectionLost(Throwable cause) {
		UpnsLogger.info(TAG, "[UPNSCallback] connectionLost:: 서버 연결 끊김(1.클라이언트 네트웍이 끊겼을경우, 2.서버가 죽었을경우) 재접속 시도");
		// The old connection is torn down before the running-task check, so it is dropped even
		// when no reconnect follows.
		PushConnectionManager.getInstance().disconnect(); //invalid connection 처리

		if(PushConnectionManager.getInstance().connectTask != null) {
			UpnsLogger.debug(TAG, "[UPNSCallback] connectionLost:: 테스크 상태: " +PushConnectionManager.getInstance().connectTask.getStatus());
		}
		// A connect task that is still running is left to finish; calling reconnect here as well
		// would start a second attempt alongside it.
		if (PushConnectionManager.getInstance().connectTask != null &&
				PushConnectionManager.getInstance().connectTask.getStatus() == AsyncTask.Status.RUNNING ) {
			return;
		}

		UpnsLogger.debug(TAG, "[UPNSCallback] connectionLost:: UPNSService Reconnect");
		PushConnectionManager.getInstance().reconnect(appContext);
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		UpnsLogger.debug(TAG, "[UPNSCallback] pingResponse!");
		// A completed connect counts as activity, so isPingTimeout measures from this moment.
		lastActivityTime = System.currentTimeMillis();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		try {
			byte[] src = message.getPayload();
			// System commands are matched on this raw UTF-8 text and are never URL-decoded.
			String data = new String(src, "UTF-8");
			UpnsLogger.debug(TAG, "[UPNSCallback] messageArrived raw data: " +data);
			if (!TextUtils.isEmpty(data) && data.startsWith("#SYSMSG_")) {
				handleSysMessage(data);
			} else {
				try {
					// In UPNC mode the raw text goes straight to handlePayload, with no URL
					// decoding and no $session_check filter.
					if ("UPNC".equals(PushHandler.getInstance().getPushConfig(appContext).getLang())) {
						handlePayload(data, "", src);
					} else {
						// A malformed % escape makes decode throw, and the catch below then
						// handles the undecoded text.
						data = URLDecoder.decode(data, "UTF-8");
						UpnsLogger.debug(TAG, "[UPNSCallback] messageArrived_1 decoded data: " +data);
						if (data != null && !data.equals("$session_check")) {
							handlePayload(data, "", src);
						}
					}
				} catch (Exception ex) {
					// This catch also takes exceptions from getPushConfig and handlePayload. A
					// payload that fails to parse is therefore passed to handlePayload a second
					// time, with data as it stood when the throw happened.
					UpnsLogger.debug(TAG, "[UPNSCallback] messageArrived_1 decoded data: " +data);
					if (data != null && !data.equals("$session_check")) {
						handlePayload(data, "", src);
					}
				}
			}
		} catch (Exception e) { 
			// Catching everything here keeps any exception from reaching the MQTT client.
			e.printStackTrace();
		}
	}

	/**
	 * Routes like the two-argument version but is not part of the callback interface. It forwards
	 * messageId and, outside UPNC mode, drops a message whose SEQNO repeats the previous one.
	 */
	public void messageArrived(String topic, MqttMessage message, String messageId) throws Exception {
		try {
			byte[] src = message.getPayload();
			String data = new String(src, "UTF-8");

			try {
				// This parse only pretty-prints the log line; a non-JSON payload is logged as
				// plain text and still processed.
				JSONObject jstr = new JSONObject(data);
				DebugLog.debug("[UPNSCallback] messageArrived with id: raw data: \n" + jstr.toString(2));
			} catch (JSONException jsonExp) {
				DebugLog.debug("[UPNSCallback] messageArrived with id: raw data: " + data);
			}
			
			if( !TextUtils.isEmpty(data) && data.startsWith("#SYSMSG_")) {
				handleSysMessage(data);
			} else {
				try {
					if ("UPNC".equals(PushHandler.getInstance().getPushConfig(appContext).getLang())){
						handlePayload(data, messageId, src);
					} else {

						data = URLDecoder.decode(data, "UTF-8");
					 	DebugLog.debug("[UPNSCallback] messageArrived_2 decoded data: " + data);
						// skip a message whose SEQNO repeats the previous one
						try {
							JSONObject body = new JSONObject(data).optJSONObject("BODY");
							String seqNo = body.optString("SEQNO").trim();
							// Only the immediately previous SEQNO is compared. "17","17" drops the
							// second message, but "17","18","17" lets all three through, and an
							// empty or "0" SEQNO never drops anything. Without a BODY, optString
							// throws a NullPointerException; it is caught silently and lastSeqNo
							// stays unchanged.
							if (!TextUtils.isEmpty(seqNo) && !seqNo.equals("0") && lastSeqNo.equals(seqNo))
								return;
							lastSeqNo = seqNo;
						} catch (Exception e) {
						}
						if (data != null && !data.equals("$session_check")) {
							handlePayload(data, messageId, src);
						}
					}
				} catch (Exception ex) {
					DebugLog.debug("[UPNSCallback] messageArrived_2 decoded data: " + data);
					if (data != null && !data.equals("$session_check")) {
						handlePayload(data, messageId, src);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken deliveryToken) {
		UpnsLogger.debug(TAG, "[UPNSCallback] deliveryComplete!");
	}

	private void handleSysMessage(String data){
		if( TextUtils.isEmpty(data) ) {
			UpnsLogger.error(TAG, "action is null.");
			return;
		}
		
		// startsWith ignores anything after the code, so this command takes no parameters.
		if( data.startsWith("#SYSMSG_01") ) {
			UpnsLogger.error(TAG, "action: "+data);
			PushConnectionManager.getInstance().restart(appContext);
		} else if( data.startsWith("#SYSMSG_04") ) {
			try {
				String[] split_items = data.split("\\|");
				if( split_items != null && split_items.length > 3) {

					String host = split_items[1];
					String port = split_items[2];
					String use_rollback = split_items[3];

					// Host and port are joined as given, with no validation.
					PushUtils.setStringConfig("UPNS_SERVER_URL","tcp://"+host+":"+port, appContext);
					PushUtils.setStringConfig("ROLLBACK_CON",use_rollback, appContext);

					PushConnectionManager.getInstance().notifyChanged(appContext,"CHANGED_UPNS_URL",null);
					
				} else {
					UpnsLogger.error(TAG, "#SYSMSG PARAMS ERROR: "+ data);
				}
			} catch( Exception ex) {
				UpnsLogger.error(TAG, "#SYSMSG PARAMS ERROR: "+ ex.getLocalizedMessage() );
			}
		} else {
			UpnsLogger.error(TAG, "Undefined action: "+data);
		}
	}

	/**
	 * Any missing HEADER, ACTION or BODY throws JSONException to the caller. Only SENDMSG
	 * broadcasts, but the self-stop step at the end runs for any action that parses.
	 */
	private void handlePayload(String data, String upnsMessageId, byte[] originalPayloadString) throws Exception {

		JSONObject root = new JSONObject(data);
		JSONObject header = root.getJSONObject("HEADER");
		String action = header.getString("ACTION");
		JSONObject body = root.getJSONObject("BODY");

		if( TextUtils.equals(action, "SENDMSG") ) {
			String appid = body.getString("APPID");
			String psid = body.getString("PSID");
			String seqNo = body.optString("SEQNO");
			// UPNS_PSID is saved before the repeat checks, so even a dropped repeat updates it.
			PushUtils.setStringConfig("UPNS_PSID",psid,appContext.getApplicationContext());
			// hasUpnsSeqNo checks SEQNOs recorded by saveUpnsSeqNo below. That save happens only
			// after the broadcasts, so a throw before it leaves the SEQNO unrecorded and a
			// redelivery is handled again.
			if (PushUtils.hasUpnsSeqNo(appContext, seqNo)) {
				DebugLog.info("UPNS is already received ");
				return;
			}
			// With token MULTI, a further check keyed by SEQNO and "upns" can also drop the
			// message; every early return here also skips the self-stop step.
			if (PushHandler.getInstance().getPushConfig(appContext).getToken().equals("MULTI")) {
				boolean isFirstReceive = PushUtils.isFirstReceive(appContext, seqNo, "upns");
				Log.d("isfirstreceive_upns::", String.valueOf(isFirstReceive));
				if (!isFirstReceive) {
					return;
				}
			}
			final String broadcast_action_upns = appContext.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
			final String broadcast_action_basic = appContext.getPackageName() + ".BASIC_MESSAGE_ARRIVED";
			Intent broadcast_UPNS = new Intent(broadcast_action_upns);
			Intent broadcast_BASIC = new Intent(broadcast_action_basic);
			String message = "";

			// Both intents carry identical extras. ORIGINAL_PAYLOAD_STRING is set before
			// decryption, so in UPNC mode it still holds the encrypted MESSAGE.
			broadcast_UPNS.putExtra("PSID", psid);
			broadcast_UPNS.putExtra("UPNSMESSAGEID", upnsMessageId);
			broadcast_UPNS.putExtra("ORIGINAL_PAYLOAD_STRING", data);
			broadcast_UPNS.putExtra("ORIGINAL_PAYLOAD_BYTES", originalPayloadString);

			broadcast_BASIC.putExtra("PSID", psid);
			broadcast_BASIC.putExtra("UPNSMESSAGEID", upnsMessageId);
			broadcast_BASIC.putExtra("ORIGINAL_PAYLOAD_STRING", data);
			broadcast_BASIC.putExtra("ORIGINAL_PAYLOAD_BYTES", originalPayloadString);

			if ("UPNC".equals(PushHandler.getInstance().getPushConfig(appContext).getLang())) {
				try {
					// The PSID is the decryption key. If decryption fails, the ciphertext is kept
					// as MESSAGE and delivery continues.
					message = new String(SeedCipher.decrypt(body.getString("MESSAGE"),psid));
					UpnsLogger.info("MQTT","pushString: "+message);
				} catch (Exception e) {
					message = body.getString("MESSAGE");
					e.printStackTrace();
				}
				// Writing MESSAGE back means the JSON extras below carry the decrypted text.
				body.put("MESSAGE", message);
			}

			if (PushUtils.isReleaseAtLeast31()) {
				broadcast_UPNS.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				broadcast_BASIC.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			broadcast_UPNS.putExtra("JSON", body.toString());
			broadcast_UPNS.putExtra("JSON_DECRYPT",PushUtils.cleanJsonString(body.toString()));
			broadcast_BASIC.putExtra("JSON", body.toString());
			broadcast_BASIC.putExtra("JSON_DECRYPT",PushUtils.cleanJsonString(body.toString()));

			PushUtils.sendLocalBroadcast(appContext,".UPNS_MESSAGE_ARRIVED", broadcast_UPNS);
			PushUtils.sendLocalBroadcast(appContext,".BASIC_MESSAGE_ARRIVED", broadcast_BASIC);

			

			UpnsLogger.debug(TAG, "[UPNSCallback] sendBroadcast");
			// A delivered message counts as activity for isPingTimeout.
			lastActivityTime = System.currentTimeMillis();


			// The active flag is set false and then true, and the delayed task below sets it false
			// again: after 10 s if a local receiver is registered for either action, otherwise
			// after 15 s.
			PushConnectionManager.getInstance().setConnectionActive(false, appContext);
			PushConnectionManager.getInstance().setConnectionActive(true, appContext);
			PushUtils.saveUpnsSeqNo(appContext,seqNo);//upns 중복 메시지 수신시 처리 SEQNO
			// Check whether any local receiver is registered for either action
			boolean isOnMsgRcvReceiverRegistered = PushUtils.getLocalReceivers(".UPNS_MESSAGE_ARRIVED") != null && !PushUtils.getLocalReceivers(".UPNS_MESSAGE_ARRIVED").isEmpty() || PushUtils.getLocalReceivers(".BASIC_MESSAGE_ARRIVED") != null && !PushUtils.getLocalReceivers(".BASIC_MESSAGE_ARRIVED").isEmpty() ;


			// The && pairs bind tighter than ||, so the receiver flag above is true when either
			// action has a non-null, non-empty receiver list. The reset runs on the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					PushConnectionManager.getInstance().setConnectionActive(false, appContext);
				}
			}, isOnMsgRcvReceiverRegistered ? 10000 : 15000);

		}
		boolean is_lib_self_stop;
		try {
			is_lib_self_stop = PushUtils.getBooleanConfig("KEY_IS_LIB_SELF_STOP", appContext, true/*default*/);
		} catch (Exception e) {
			// A missing or unreadable setting falls back to stopping.
			is_lib_self_stop = true;
		}
		if (is_lib_self_stop /**true stop*/) {
			// stop the foreground service after 3 seconds
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// Whether the manager is still running is checked when the 3 s delay ends, not
					// when the task is posted; only then is ACTION_FOREGROUND_STOP sent to
					// UPNSConnectService.
					if (PushConnectionManager.getInstance().isRunning()) {
						Intent foregroundIntent = new Intent(appContext, UPNSConnectService.class);
						foregroundIntent.setAction(".ACTION_FOREGROUND_STOP");
						ContextCompat.startForegroundService(appContext, foregroundIntent);
					}
				}
			}, 3000);
		}
	}
}
