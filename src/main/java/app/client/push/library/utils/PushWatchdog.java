package app.client.push.library.utils;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConstants;
import client.push.library.service.PushConnectionManager;
import client.push.library.service.UPNSListenableWork;

/**
 * Keeps the UPNS connection alive: UPNSListenableWork is enqueued as unique work and re-enqueues
 * itself after each run (every keep-alive interval).
 */
public class PushWatchdog {

    public static void schedule(Context context) {
        try {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UPNSListenableWork.class)
                    .setInitialDelay(PushUtils.getKeepAliveInterval(context), TimeUnit.MILLISECONDS).build();
            WorkManager.getInstance(context).enqueueUniqueWork(PushConstants.UPNS_WORKER_NAME,
                    ExistingWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void scheduleWatchdog(Context context) {
        schedule(context);
    }

    /** Connects now and keeps the worker scheduled. */
    public static void start(Context context) {
        PushConnectionManager.getInstance().startConnection(context);
        schedule(context);
    }

    /** Runs the connection check now and keeps the worker scheduled. */
    public static void runWatchdog(Context context) {
        checkConnection(context);
        schedule(context);
    }

    public static void stop(Context context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(PushConstants.UPNS_WORKER_NAME);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /** Reconnects the UPNS connection when it is down and the service is not stopped. */
    public static void checkConnection(Context context) {
        if (PushUtils.getBooleanConfig("UPNS_STOP", context, false)) return;
        if (!PushConnectionManager.getInstance().isConnected()) {
            PushConnectionManager.getInstance().reconnect(context);
        }
    }
}
