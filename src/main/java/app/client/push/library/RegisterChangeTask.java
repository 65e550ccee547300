/*
 * Runs the registration change off the main thread. It fills the shared push config if it is
 * absent, stops when the network check fails, and then requests an FCM token with a
 * RegisterChangeCallback that reads this task's fields.
 */
package app.client.push.library;

import android.content.Context;
import android.os.AsyncTask;

import app.client.push.library.common.DebugLog;
import client.push.library.service.AppLogUploader;
import app.client.push.library.utils.PushUtils;

class RegisterChangeTask extends AsyncTask<Void, Void, String> {
	final PushHandler handler;
	final Context context;
	final String cuid;
	final String cname;

	RegisterChangeTask(PushHandler handler, Context context, String cuid, String cname) {
		this.handler = handler;
		this.context = context;
		this.cuid = cuid;
		this.cname = cname;
	}

	@Override
	protected String doInBackground(Void... none) {
		try {
			if(PushHandler.pushConfig == null)
				handler.initialize(context);

			if(!PushUtils.checkNetwork(context)) {
				DebugLog.error("Network is Not Support");
				return null;
			}

			PushUtils.fetchFcmToken(context, new RegisterChangeCallback(this));

		} catch (Exception e) {
			e.printStackTrace();

			if (PushUtils.broadcastFcm)
				AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatException(e));

			PushUtils.showTokenFailureToast(context);
		}

		return null;
	}
}
