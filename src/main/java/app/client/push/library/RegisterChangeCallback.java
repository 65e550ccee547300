/*
 * Handles the FCM token fetched for a registration change. A non-empty token is stored, then
 * wrapped with user and device values in a ClientInfo and dispatched on an intent. The callback
 * reads the task's context, cuid and cname and the shared PushHandler.pushConfig, so that config
 * must be set before onToken runs.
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

class RegisterChangeCallback implements TokenCallback {
	final RegisterChangeTask task;

	RegisterChangeCallback(RegisterChangeTask task) {
		this.task = task;
	}

	@Override
	public void onToken(String s) {
		UpnsLogger.debug("PushHandler", "[registerGcmServiceAndUserForChange] regId: " + s);

		// An empty token is logged and neither saved nor sent.
		if(TextUtils.isEmpty(s)) {
			if (PushUtils.broadcastFcm)
				AppLogUploader.getInstance(task.context).uploadAppLog(DebugLog.formatMessage("gcm token is null"));

			DebugLog.error("fcm token is null");
			return;
		}

		// CUID and CNAME are saved only when the push type is exactly "GCM"; the token itself is
		// saved for every push type.
		if (PushHandler.pushConfig.getPushType().equals("GCM")) {
			PushUtils.setStringConfig("CUID", task.cuid, task.context);
			PushUtils.setStringConfig("CNAME", task.cname, task.context);
		}

		PushUtils.setStringConfig("GCM_PSID", s, task.context);

		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setUserId(PushUtils.getPackageNameSetting(task.context));
		// In "user" mode the cuid becomes the login type; any other mode sends "GUEST" instead,
		// while cname still sets the user type.
		if (PushHandler.pushConfig.getUserMode().equals("user")) {
			clientInfo.setLoginType(task.cuid);
		} else {
			clientInfo.setLoginType("GUEST");
			DebugLog.warn("UnRegister GCM [ GUEST ]");
		}
		clientInfo.setUserType(task.cname);
		clientInfo.setPassword(PushUtils.getDeviceId(task.context));
		clientInfo.setDeviceToken(s);
		clientInfo.setPushType("GCM");
		clientInfo.setOsVersion(PushHandler.pushConfig.getOsVersion());
		clientInfo.setDeviceModel(PushHandler.pushConfig.getDeviceModel());
		clientInfo.setDeviceId(PushHandler.pushConfig.getDeviceId());
		clientInfo.setSdkVersion(PushHandler.pushConfig.getSdkVersion());

		// The action is the host package name plus ".ACTION_GCM"; the BUNDLE extra marks this
		// intent as the change flow.
		Intent intent = new Intent(task.context.getPackageName() + ".ACTION_GCM");
		intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER_FOR_CHANGE");
		intent.putExtra("regist_push_info", clientInfo);
		PushUtils.dispatchAction(task.context, intent);
	}
}
