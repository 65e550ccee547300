/*
 * Reacts to system broadcasts (boot, package replacement, screen on/off, user present) and to
 * package-prefixed START, STOP and RESTART actions by starting or stopping PushWatchdog and
 * writing the persisted "UPNS_STOP" flag. The config from PushHandler decides first whether push
 * may run at all: a missing config, an empty type or the type "GCM" stops the watchdog, sets the
 * flag and ends handling. The flag is read once at the top into upnsStop, so every later branch
 * acts on the value stored before this broadcast. The START and STOP actions write the flag, while
 * the boot, screen and RESTART branches only obey it.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.client.push.library.PushHandler;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig;
import app.client.push.library.common.PushConstants;
import app.client.push.library.common.UpnsLogger;
import client.push.library.service.PushConnectionManager;
import app.client.push.library.utils.PushUtils;
import app.client.push.library.utils.PushWatchdog;

public class ServiceHandleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent receiverIntent) {

        PushConfig info = PushHandler.getInstance().getPushConfig(context);
        // upnsStop is false whenever info is null, whatever is stored. It is read before any
        // branch writes the flag, so a write below never changes this call's decision.
        boolean upnsStop = info != null && PushUtils.getBooleanConfig("UPNS_STOP", context, false);

        Intent testIntent = receiverIntent;
        String localBroadCast = testIntent.getStringExtra("LOCAL_BROADCAST");
        // The optional "LOCAL_BROADCAST" extra is only logged and has no effect on the branches
        // below.
        DebugLog.logLocal(localBroadCast);

        try {
            DebugLog.log(testIntent.getAction());
        } catch (Exception e) {
            DebugLog.log("[ServiceHandleReceiver] error Intent Bundle : " + e);
        }

        // 설정이 없거나 GCM 타입이면 UPNS 중지
        if ((info == null || TextUtils.isEmpty(info.getType()) || info.getType().equals("GCM"))) {
            // The stop is wrapped in try so that a failing watchdog stop or preference write still
            // reaches the return below. Without that return, the code further down would
            // dereference a null info.
            try {
                DebugLog.log(info == null ? "info null" : "info : not null");
                if (info != null) {
                    DebugLog.log(info.getType());
                }
                PushWatchdog.stop(context);
                PushUtils.setBooleanConfig("UPNS_STOP", true, context);
            } catch (Exception e) {

            }
            // Both outcomes of this check return. The STOP action only adds a log line and repeats
            // the same stop and flag write.
            if (receiverIntent.getAction().equals(context.getPackageName()+".STOP_PUSHSERVICE")) {
                DebugLog.log("[ServiceHandleReceiver] Stop Intent received!");
                PushWatchdog.stop(context);
                PushUtils.setBooleanConfig("UPNS_STOP", true, context);
                return;
            }
            return;
        }

        // Config 값을 읽어 오지 못한 경우 기본 디폴트 값을 사용 함.
        int restartInterval = PushConstants.DEFAULT_TIMEOUT;
        // A null or non-numeric retry interval makes parseInt throw, so the default is kept; for
        // example, "30" gives 30.
        try {
            restartInterval = Integer.parseInt(info.getRetryInterval());
        } catch (Exception e) {
            restartInterval = PushConstants.DEFAULT_TIMEOUT;
        }
        // Delay 시간 추가
        int maxRestartInterval = restartInterval + 60;

        // Start Service, 디바이스 reboot 또는 앱 업데이트 시 처리 됨.
        if (receiverIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                  || receiverIntent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            UpnsLogger.info("ServiceHandleReceiver", "[ServiceHandleReceiver] BOOT_COMPLETED Intent received!");

            // A stop requested before the reboot survives it: the watchdog is stopped again and
            // onBootCompleted is skipped.
            if (upnsStop) {
                PushWatchdog.stop(context);
                return;
            }

            // The connection manager gets the boot intent before the watchdog starts, and only
            // then is the stop flag cleared.
            PushConnectionManager.getInstance().onBootCompleted(context, receiverIntent);
            PushWatchdog.start(context);

            PushUtils.setBooleanConfig("UPNS_STOP", false, context);

            DebugLog.log("restart interval : " + restartInterval);
            DebugLog.log("max restart interval : " + maxRestartInterval);

        } else if (receiverIntent.getAction().equals(Intent.ACTION_USER_PRESENT)
                  || receiverIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                  || receiverIntent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Screen and unlock events only restart the watchdog and never touch the flag, so a
            // stopped service stays stopped.
            if (upnsStop) {
                DebugLog.logDebug("service stop");
                return;
            }
            PushWatchdog.start(context);
        } else if (receiverIntent.getAction().equals(context.getPackageName()+".START_PUSHSERVICE")) {
            // An explicit START ignores upnsStop: it starts the watchdog and then clears the flag
            // so later events may restart it.
            PushWatchdog.start(context);

            DebugLog.log("restart interval : " + restartInterval);
            DebugLog.log("max restart interval : " + maxRestartInterval);

            PushUtils.setBooleanConfig("UPNS_STOP", false, context);


        } else if (receiverIntent.getAction().equals(context.getPackageName()+".STOP_PUSHSERVICE")) {
            DebugLog.log("[ServiceHandleReceiver] Stop Intent received!");
                PushWatchdog.stop(context);
            DebugLog.log(".STOP_PUSHSERVICE");
            // Setting the flag is what makes later boot, screen and RESTART broadcasts stay idle
            // until a START arrives.
            PushUtils.setBooleanConfig("UPNS_STOP", true, context);
                DebugLog.log("UPNSJobSerive stop");

        } else if (receiverIntent.getAction().equals(context.getPackageName()+".RESTART_PUSHSERVICE")) {
            // ACTION 정보는 Intent의 extras에서 읽어 감.

            DebugLog.log("[ServiceHandleReceiver] Reconnect Intent received!");

            // While stopped, a RESTART does not reconnect; it stops the watchdog again and
            // returns.
            if (upnsStop) {
                PushWatchdog.stop(context);
                DebugLog.logLocal("upns_stop");
                return;
            }
            // The "ACTION" extra values carry a leading dot. KEEPALIVE deliberately does nothing,
            // and any other or empty value is ignored.
            String extraAction = receiverIntent.getExtras().getString("ACTION");

            if (!TextUtils.isEmpty(extraAction)) {
                UpnsLogger.info("ServiceHandleReceiver", "[extra] " + extraAction);

                if (extraAction.equals(".RESTART_PUSHSERVICE")) {
                    // 재접속을 시도 함.
                    PushConnectionManager.getInstance().restart(context);
                } else if (extraAction.equals(".KEEPALIVE_PUSHSERVICE")) {
                    // 별도 처리 없음

                } else if (extraAction.equals(".REALLOCATE_PUSHSERVICE")) {
                    // 할당서버에 재요청하는 경우에 처리함.
                    PushConnectionManager.getInstance().reallocate(context);
                }
            }
        }
    }
}
