/*
 * Performs FCM registration in the background. After a network check and config setup, it
 * initializes Firebase, may delete the previous token, and then requests a new one through a
 * RegisterGcmCallback. Errors anywhere are caught, logged and shown as a toast, and the task
 * result is null on every path.
 */
package app.client.push.library;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import app.client.push.library.common.DebugLog;
import app.client.push.library.common.UpnsLogger;
import client.push.library.service.AppLogUploader;
import app.client.push.library.utils.PushUtils;

class RegisterGcmTask extends AsyncTask<Void, Void, String> {
	final PushHandler handler;
	final Context context;
	final String cuid;
	final String cname;

	RegisterGcmTask(PushHandler handler, Context context, String cuid, String cname) {
		this.handler = handler;
		this.context = context;
		this.cuid = cuid;
		this.cname = cname;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			if(!PushUtils.checkNetwork(context)) {
				DebugLog.error("Network is Not Support");
				return null;
			}

			if(PushHandler.pushConfig == null)
				handler.initialize(context);

			UpnsLogger.debug("PushHandler", "Firebase App Init");
			FirebaseApp.initializeApp(context);

			// When refresh registration is on and a token is saved under GCM_PSID, Tasks.await
			// blocks this thread until deleteToken finishes, before the new token is fetched. A
			// failed delete is only logged and does not stop the fetch.
			if (PushUtils.isRefreshTokenRegist(context)) {
				DebugLog.info("delete fcm token");

				String savedToken = PushUtils.getStringConfig("GCM_PSID", context, "");
				if (!TextUtils.isEmpty(savedToken)) {
					DebugLog.info("old token : " + savedToken);
					try {
						Tasks.await(FirebaseMessaging.getInstance().deleteToken());
					} catch (Exception e) {
						DebugLog.debug("fcm token not deleted : " + e);
					}
				}
			}

			UpnsLogger.debug("PushHandler", "Firebase App Init end ");

			PushUtils.fetchFcmToken(context, new RegisterGcmCallback(this));

		} catch (Exception e) {
			e.printStackTrace();

			if (PushUtils.broadcastFcm)
				AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatException(e));

			PushUtils.showTokenFailureToast(context);
		}

		return null;
	}
}
