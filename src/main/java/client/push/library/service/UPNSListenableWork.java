/*
 * WorkManager job that keeps the push connection alive only when the configured push type needs
 * it. With FCM or GCM it stops the UPNS service and returns without rescheduling. Otherwise it
 * reconnects, starts the connection for UPNS or UPNC, and asks PushWatchdog to schedule again.
 * Exceptions in either step are swallowed, so the worker always reports success.
 */
package client.push.library.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.client.push.library.PushHandler;
import app.client.push.library.PushManager;
import app.client.push.library.common.DebugLog;
import app.client.push.library.utils.PushWatchdog;

public class UPNSListenableWork extends Worker {
    public UPNSListenableWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public ListenableWorker.Result doWork() {


        try {
            DebugLog.info(PushManager.getInstance().getPushConfig(getApplicationContext()).getPushType());
            // If reading the config throws here, the catch falls through to the reconnect path
            // instead of returning.
            if (PushManager.getInstance().getPushConfig(getApplicationContext()).getPushType().equals("FCM") ||
                    PushManager.getInstance().getPushConfig(getApplicationContext()).getPushType().equals("GCM")) {
                //FCM 일경우서비스를 내려준다.
                PushHandler.getInstance().stopUpnsService(getApplicationContext());
                DebugLog.debug("upns stop");
                return ListenableWorker.Result.success();
            }
        } catch (Exception e) {
        }


        try {
            DebugLog.debug("reconnect");
            PushConnectionManager.getInstance().reconnect(getApplicationContext());
            //pushtype check

            String PS = PushManager.getInstance().getPushConfig(getApplicationContext()).getPushType();
            if (!TextUtils.isEmpty(PS) && (PS.equals("UPNS") || PS.equals("UPNC"))) {
                PushConnectionManager.getInstance().startConnection(getApplicationContext());
            }

        } catch (Exception e) {
        }

        // Reached on every path except the FCM/GCM return, so only that case skips rescheduling.
        PushWatchdog.schedule(getApplicationContext());

        // Indicate whether the work finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}
