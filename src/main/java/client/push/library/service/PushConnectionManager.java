package client.push.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import app.client.push.library.common.DebugLog;
import app.client.push.library.utils.PushUtils;
import upns.client.push.library.mqtt.UpnsMqttCallback;

/**
 * The UPNS (MQTT) connection: connects to UPNS_SERVER_URL (tcp://UPNSIP:PORT from the
 * registration reply) as the PSID (client id = user name = topic, password =
 * hex(PSID.hashCode()), clean session off, QoS 1) and hands traffic to UpnsMqttCallback. It also
 * keeps the service, foreground, screen and wake-lock flags the service side reads.
 */
public class PushConnectionManager {
    private static PushConnectionManager instance;

    /** The running connect attempt, if any. */
    public AsyncTask<Void, Void, Void> connectTask;
    private Context context;
    private volatile MqttClient client;
    private boolean serviceRunning;
    private boolean foregroundStarted;
    private boolean screenOn;
    private PowerManager.WakeLock wakeLock;

    public static synchronized PushConnectionManager getInstance() {
        if (instance == null) {
            instance = new PushConnectionManager();
        }
        return instance;
    }

    /**
     * Connects again if a context is known and the connection is down; on the main looper, since the
     * library calls it while it loads its configuration, which the check reads.
     */
    public void start() {
        new Handler(Looper.getMainLooper()).post(this::ensureConnected);
    }

    public void ensureConnected() {
        if (context != null && !isConnected()) {
            checkConnectCondition(context, false);
        }
    }

    /** Brings up the foreground service, which checks the connection when it starts. */
    public void startConnection(Context ctx) {
        context = ctx.getApplicationContext();
        if (PushUtils.getBooleanConfig("UPNS_STOP", context, false)) return;
        try {
            Intent intent = new Intent(context, UPNSConnectService.class).setAction(".RESTART_PUSHSERVICE");
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        checkConnectCondition(context, false);
    }

    /** Connects in the background unless connected, stopped, unconfigured or already connecting. */
    public synchronized void checkConnectCondition(Context ctx, boolean force) {
        context = ctx.getApplicationContext();
        if (!force && (isConnected() || PushUtils.getBooleanConfig("UPNS_STOP", context, false))) return;
        if (connectTask != null && connectTask.getStatus() == AsyncTask.Status.RUNNING) return;
        final String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, "");
        final String psid = PushUtils.getStringValue("UPNS_PSID", context);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(psid)) return;
        connectTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                connect(url, psid);
                return null;
            }
        };
        connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void connect(String url, String psid) {
        MqttClient c = null;
        try {
            disconnect();
            c = new MqttClient(url, psid, new MemoryPersistence());
            c.setCallback(new UpnsMqttCallback(context));
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            options.setConnectionTimeout(PushUtils.getIntConfig("KEY_MQTT_TIMEOUT", context, 10));
            options.setKeepAliveInterval((int) PushUtils.getMqttKeepAlive(context));
            options.setUserName(psid);
            options.setPassword(Integer.toHexString(psid.hashCode()).toCharArray());
            c.connect(options);
            c.subscribe(psid, 1);
            client = c;
            UpnsMqttCallback.lastActivityTime = System.currentTimeMillis();
            DebugLog.info("UPNS connected : " + url);
        } catch (Exception e) {
            DebugLog.error("UPNS connect fail : " + e);
            if (c != null && client != c) {
                client = c;
                disconnect();
            }
        }
    }

    public void reconnect(Context ctx) {
        disconnect();
        checkConnectCondition(ctx, true);
    }

    public void restart(Context ctx) {
        reconnect(ctx);
    }

    public void refresh(Context ctx) {
        checkConnectCondition(ctx, false);
    }

    /** Asks the receiver server for a new UPNS address (reAllocateUpns.ctl), then reconnects. */
    public void reallocate(final Context ctx) {
        new PushServiceCommandBase() {
            @Override
            public void onResult(java.util.Map<String, String> result) {
                reconnect(ctx);
            }
        }.onReconnect(ctx);
    }

    public void onBootCompleted(Context ctx, Intent intent) {
        startConnection(ctx);
    }

    /** CHANGED_PSID and CHANGED_UPNS_URL force a new connection; otherwise only if down. */
    public void actionReconnect(Context ctx, String cause, String preServerUrl) {
        if ("RECONNECT_IF_NECESSARY".equals(cause)) {
            refresh(ctx);
        } else {
            reconnect(ctx);
        }
    }

    public void notifyChanged(Context ctx, String cause, String preServerUrl) {
        actionReconnect(ctx, cause, preServerUrl);
    }

    public void disconnect() {
        MqttClient c = client;
        client = null;
        if (c == null) return;
        try {
            if (c.isConnected()) c.disconnect(0);
        } catch (Exception e) {
            DebugLog.debug("disconnect : " + e);
        }
        try {
            c.close(true);
        } catch (Exception e) {
            DebugLog.debug("close : " + e);
        }
    }

    public void disconnect(Context ctx) {
        disconnect();
    }

    /** The server said SERVICE_STOP: drop the connection and the service. */
    public static void stopService() {
        PushConnectionManager pcm = getInstance();
        pcm.disconnect();
        if (pcm.context != null) {
            pcm.context.stopService(new Intent(pcm.context, UPNSConnectService.class));
        }
    }

    public boolean isConnected() {
        MqttClient c = client;
        return c != null && c.isConnected();
    }

    public boolean isRunning() {
        return serviceRunning;
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean running, Context ctx) {
        serviceRunning = running;
        context = ctx.getApplicationContext();
    }

    public void setForegroundStarted(boolean started) {
        foregroundStarted = started;
    }

    /** Holds a partial wake lock while true. */
    public synchronized void setKeepAwake(boolean awake, Context ctx) {
        try {
            if (awake) {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:upns");
                    wakeLock.setReferenceCounted(false);
                }
                wakeLock.acquire(20000);
            } else if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void setConnectionActive(boolean active, Context ctx) {
        setKeepAwake(active, ctx);
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /** The alarm's screen-on window: the connection is checked when it opens. */
    public void setScreenOn(boolean on, Context ctx) {
        screenOn = on;
        if (on) checkConnectCondition(ctx, false);
    }

    /** Confirms receipt of an UPNS message id over the connection (topic "<PSID>/ack"). */
    public void confirmReceive(Context ctx, String msgId) {
        MqttClient c = client;
        if (c == null || TextUtils.isEmpty(msgId)) return;
        try {
            c.publish(c.getClientId() + "/ack", msgId.getBytes("UTF-8"), 1, false);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
