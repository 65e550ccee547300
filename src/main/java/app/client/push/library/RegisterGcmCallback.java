/*
 * Handles the FCM token for a plain registration. A non-empty token is stored, then wrapped with
 * user and device values in a ClientInfo and dispatched on an intent. The callback depends on the
 * task's context, cuid and cname, and on PushHandler.pushConfig being set.
 */
package app.client.push.library;

import android.content.Intent;
import android.text.TextUtils;

import callback.TokenCallback;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.UpnsLogger;
import client.push.library.service.AppLogUploader;
import app.client.push.library.utils.PushUtils;

class RegisterGcmCallback implements TokenCallback {
	final RegisterGcmTask task;

	RegisterGcmCallback(RegisterGcmTask task) {
		this.task = task;
	}

	@Override
	public void onToken(String s) {
		UpnsLogger.debug("PushHandler", "[registerGcmServiceAndUser] regId: " + s);

		// An empty token is logged and stops the flow: it is neither saved nor sent below.
		if (TextUtils.isEmpty(s)) {
			if (PushUtils.broadcastFcm)
				AppLogUploader.getInstance(task.context).uploadAppLog(DebugLog.formatMessage("gcm token is null"));

			DebugLog.error("fcm token is null");
			return;
		}

		// User values are written to config only when the push type equals "GCM"; GCM_PSID is
		// written for every type.
		if (PushHandler.pushConfig.getPushType().equals("GCM")) {
			PushUtils.setStringConfig("CUID", task.cuid, task.context);
			PushUtils.setStringConfig("CNAME", task.cname, task.context);
		}

		PushUtils.setStringConfig("GCM_PSID", s, task.context);

		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setUserId(PushUtils.getPackageNameSetting(task.context));
		// Unlike the change flow, cuid always becomes the login type here, whatever the user mode
		// is.
		clientInfo.setLoginType(task.cuid);
		clientInfo.setUserType(task.cname);
		clientInfo.setPassword(PushUtils.getDeviceId(task.context));
		clientInfo.setDeviceToken(s);
		clientInfo.setPushType("GCM");
		clientInfo.setOsVersion(PushHandler.pushConfig.getOsVersion());
		clientInfo.setDeviceModel(PushHandler.pushConfig.getDeviceModel());
		clientInfo.setDeviceId(PushHandler.pushConfig.getDeviceId());
		clientInfo.setSdkVersion(PushHandler.pushConfig.getSdkVersion());

		Intent intent = new Intent(task.context.getPackageName() + ".ACTION_GCM");
		// The BUNDLE value marks the plain registration flow; the intent action is the package
		// name plus ".ACTION_GCM".
		intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER");
		intent.putExtra("regist_push_info", clientInfo);
		PushUtils.dispatchAction(task.context, intent);
	}
}
