/*
 * Routes an incoming push intent to the matching notification handler, then forwards the raw JSON
 * to PushManager.showNotification. handlePush picks the path from the type string. The UPNS path
 * then picks again by push mode and SEQNO. A toast helper shows a one-line summary and uses static
 * state to suppress a repeat of the seqno it last showed.
 */
package app.client.push.library.notification;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import app.client.push.library.PushHandler;
import app.client.push.library.PushManager;

public class PushNotificationHelper {

	/**
	 * Holds the last seqno shown by showToast and is shared across all calls in the process.
	 */
	static private String lastSeqNo = "";
	public static CharSequence lastTitle = "";
	
	public static void handleFcmPush(Context context, Intent i, NotificationBuilder notbuilder) throws Exception {
		// The extras are read outside the try, so a failure here propagates to the caller instead
		// of being swallowed.
		String jsonData = i.getExtras().getString("JSON");
		String encrypt = i.getExtras().getString("message_encrypt");
		try {
			Log.d("PushNotificationManager", "[PushNotificationManager] createFcmNotification: " + jsonData);
			String psid = i.getExtras().getString("PSID");
			
			MessageNotificationBuilder.handleMessage(context, new JSONObject(jsonData), psid, encrypt, notbuilder);
			// Runs only if handleMessage returned without throwing; a failure in either call ends
			// in the catch below.
			PushManager.getInstance().showNotification(context, jsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void handlePush(Context context, Intent i, NotificationBuilder notbuilder, String type) {
		try {
			// Any type other than exactly "UPNS" takes the FCM path. A null type throws, and the
			// catch below handles it.
			if (type.equals("UPNS")) { // UPNS push
				handleUpnsPush(context, i, notbuilder);
			} else { // FCM Push
				handleFcmPush(context, i, notbuilder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void handleUpnsPush(Context context, Intent i, NotificationBuilder notbuilder) throws Exception {
		String jsonData = i.getExtras().getString("JSON");
		String encrypt = i.getExtras().getString("message_encrypt");
		try {
			Log.d("PushNotificationManager", "[PushNotificationManager] createUpnsNotification: " + jsonData);
			JSONObject jsonObject = new JSONObject(jsonData);
			String psid = i.getExtras().getString("PSID");

			// In MULTI mode, a message with no SEQNO goes to MessageNotificationBuilder and one
			// with a SEQNO goes to UpnsNotifier. Every other mode always uses UpnsNotifier.
			if (PushHandler.getInstance().getPushConfig(context).getMode().equals("MULTI")) { // MULTI MODE
				if (jsonObject.optString("SEQNO").isEmpty()) {
					MessageNotificationBuilder.handleMessage(context, jsonObject, psid, encrypt, notbuilder);
				} else {
					UpnsNotifier.handleUpnsMessage(context, jsonObject, psid, encrypt, notbuilder);
				}
			} else {
				UpnsNotifier.handleUpnsMessage(context, jsonObject, psid, encrypt, notbuilder);
			}

			PushManager.getInstance().showNotification(context, jsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return kgMgr.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Toast메시지 를 보여준다.
	 */
	public static void showToast(Context context,Intent i,String pushType) throws Exception {
		String jsonData = i.getExtras().getString("JSON");
		JSONObject jsonObject = new JSONObject(jsonData);
		String title = "";
		String message = "";
		if("UPNS".equals(pushType)) { // UPNS push
			if (jsonObject.has("EXT")) {
				message = jsonObject.optString("EXT");
			}
			title = jsonObject.optString("MESSAGE");
		} else {
			// getJSONObject throws if aps or mps is missing, and that exception propagates out of
			// showToast.
			JSONObject pushData = jsonObject.getJSONObject("aps");
			JSONObject alertData = jsonObject.getJSONObject("mps");


			if (pushData.has("alert")) {
				title = pushData.getString("alert");
			}

			if (alertData.has("EXT")) {
				message = alertData.optString("EXT");
			}

			// Dedupes only against the immediately previous seqno: "7","7" shows one toast, but
			// "7","8","7" shows three.
			if(alertData.has("seqno")){
				String seqNo = alertData.optString("seqno");
				if( lastSeqNo.equals(seqNo)) {
					return;
				}else {
					lastSeqNo = seqNo;
				}
			}
		}

		Toast.makeText(context, title +": "+ message,Toast.LENGTH_SHORT).show();
	}

}
