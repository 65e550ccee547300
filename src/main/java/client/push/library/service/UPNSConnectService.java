/*
 * Runs as a started, unbound foreground service whose running state is kept in
 * PushConnectionManager. That state is set on creation or on a restart action and cleared in
 * onDestroy. Every start command first posts the foreground notification with id 1 and then acts
 * on the intent action. The actions are: stop, restart with a timed self-stop, or stop after
 * clearing a tagged notification. ForegroundNotifier builds the channel and the minimal
 * notification used on Android O and later.
 */
package client.push.library.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.client.push.library.common.DebugLog;
import app.client.push.library.utils.PushUtils;

public class UPNSConnectService extends Service {

    /**
     * 안드로이드 O 이상향
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static class ForegroundNotifier {
        private static Notification createNotification(Service service, String id) {
            // A blank 1×1 bitmap serves as the small icon, because Android rejects a foreground
            // notification without a valid small icon.
            Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Notification.Builder builder = NotificationBuilderFactory.newBuilder(service, id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, FOREGROUND_SERVICE_IMMEDIATE shows the notification at
                // once instead of after the platform's deferral.
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            builder.setSmallIcon(Icon.createWithBitmap(bmp));
            return builder.build();
        }

        @NonNull
        private static String ensureChannel(Service service) {
            // Channel id and name are both the app label, falling back to the package name when
            // the lookup fails. Recreating a channel with an existing id does not duplicate it, so
            // calling this on every start adds no channels.
            String name = service.getPackageName();
            try {
                name = (String) service.getPackageManager().getApplicationLabel(service.getPackageManager().getApplicationInfo(service.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            NotificationManager nm = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN and a zero-length vibration pattern keep the notification as quiet as
            // the platform allows.
            NotificationChannel channel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_MIN);
            long[] vibrate = {0L};
            channel.setVibrationPattern(vibrate);

            nm.createNotificationChannel(channel);
            return name;
        }


        @SuppressLint("WrongConstant")
        public static void startForegroundNotification(Service service) {
            String id = ensureChannel(service);
            Notification n = createNotification(service, id);

            // 안드로이드 U 이상향
            if (Build.VERSION.SDK_INT >= 34) {
                // From API 34 a foreground service type must be passed, and SPECIAL_USE must also
                // be declared for this service in the manifest, or the call throws.
                service.startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                return;
            }
            service.startForeground(1, n);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; nothing can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.debug("Inside onCreate() API");
        // The running flag keeps a second creation from re-marking and re-promoting a service that
        // the manager already counts as running.
        if (! PushConnectionManager.getInstance().isServiceRunning() ) {
            DebugLog.info("start service");
            PushConnectionManager.getInstance().setServiceRunning(true, this);
            // KEY_USE_CHANNEL defaults to true. When it is false on O and above, the plain builder
            // without a channel is used only if the app targets below O.
            boolean isUseChannel = PushUtils.getBooleanConfig("KEY_USE_CHANNEL", this, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && (isUseChannel || getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O)) {
                ForegroundNotifier.startForegroundNotification(this);
            } else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentTitle(""); //공백으로 설정
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                }
                // getNotification is the pre-API-16 name for build.
                Notification notification = builder.getNotification();
                startForeground(1, notification);
            }
            PushConnectionManager.getInstance().setForegroundStarted(true);

        }
    }

    private void stopPushService() {
        // On O and later the foreground notification is removed before stopSelf; below O the
        // service just calls stopSelf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            stopForeground(true);
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.trace("inside onDestroy() API");
        // Clearing both flags lets the next onCreate or restart action promote the service again.
        PushConnectionManager.getInstance().setServiceRunning(false, this);
        PushConnectionManager.getInstance().setForegroundStarted(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.trace(intent.getAction());
        // Promotion comes before the action is read, so even a stop request calls startForeground
        // first.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundNotifier.startForegroundNotification(this);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(""); //공백으로 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            Notification notification = builder.getNotification();
            startForeground(1, notification);
        }
        // This action is matched with contains, so any action embedding this suffix stops the
        // service; the other two actions need an exact match.
        if (intent.getAction().contains(".ACTION_FOREGROUND_STOP")) {
            if (PushConnectionManager.getInstance().isServiceRunning() ) {
                stopPushService();
            }
        } else if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {

            if ( !PushConnectionManager.getInstance().isServiceRunning() ) {
                DebugLog.info("start service");
                PushConnectionManager.getInstance().setServiceRunning(true, this);

                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ForegroundNotifier.startForegroundNotification(this);
                } else {
                    Notification.Builder builder = new Notification.Builder(this);
                    builder.setContentTitle(""); //공백으로 설정
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                    }
                    Notification notification = builder.getNotification();
                    startForeground(1, notification);
                }

                PushConnectionManager.getInstance().setForegroundStarted(true);

            }
            // Defaults to 15000 ms, and a failing config read keeps the default.
            int runTime = 15000;
            try {
                runTime = PushUtils.getIntConfig("KEY_FOREGROUND_SERVICE_RUN_TIME", this, 15000);// milliseconds
            } catch (Exception ne) {  }

            // The posted stop runs on the main thread after runTime and acts only if the service
            // is still marked running. If the service was stopped earlier, it has nothing to do.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ( PushConnectionManager.getInstance().isServiceRunning() ) {
                        stopPushService();
                    }
                }
            }, runTime);
            if ( intent.getAction().equals(".RESTART_PUSHSERVICE") ) {
                PushConnectionManager.getInstance().checkConnectCondition(this, false);
            }
        } else if ( intent.getAction().equals("ACTION_UPNS_STOP")) {
            if ( PushConnectionManager.getInstance().isServiceRunning() ) {
                NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Service.NOTIFICATION_SERVICE);
                // This tagged notification is separate from the untagged foreground notification
                // that also uses id 1; cancel needs both tag and id to match.
                String tag = ".DOZE_DUMMY_STRING";
                int id = 1;
                nm.cancel(tag, id);
                stopPushService();
            }
        }
        // With START_NOT_STICKY, a killed service is not recreated by the system until something
        // starts it again.
        return START_NOT_STICKY;
    }


    /**
     * Called on Android 15 and later when a foreground service type's time limit runs out. It
     * stops the service, then promotes it again with a new notification and marks it as started.
     */
    @TargetApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        DebugLog.trace("ForgroundTimeOut");
        stopPushService();
        ForegroundNotifier.startForegroundNotification(this);
        PushConnectionManager.getInstance().setForegroundStarted(true);

    }
}
