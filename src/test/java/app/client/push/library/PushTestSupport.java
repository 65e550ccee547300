package app.client.push.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.client.push.library.utils.PushUtils;
import client.push.library.service.GCMIntentService;
import client.push.library.stub.PushServerStub;

/** Starts the library afresh against the stand-in server and collects its ACTION_COMPLETED results. */
class PushTestSupport {
    final Context ctx = RuntimeEnvironment.getApplication();
    final PushServerStub server;
    final List<Intent> completed = new CopyOnWriteArrayList<>();

    PushTestSupport(String pushType) throws Exception {
        reset();
        server = new PushServerStub();
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PushUtils.setStringConfig("CUSTOM_UMPC_SERVER_URL", server.url(), ctx);
        PushUtils.setStringConfig("CUSTOM_LOG_SERVER_URL", server.url(), ctx);
        if (pushType != null) PushUtils.setStringConfig("EDIT_PUSH_TYPE", pushType, ctx);
        // Storing them loaded the configuration; the library reads them at its next load, as at the next start.
        reset();
        PushManager.getInstance().initPushServer(ctx, new JSONObject().put("CUSTOM_RECEIVER_SERVER_URL", server.url()));
        // FCM hands the app its token through the messaging service.
        Robolectric.buildService(GCMIntentService.class).get().onNewToken("fcm-token-1");
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                completed.add(i);
            }
        }, new IntentFilter(ctx.getPackageName() + ".ACTION_COMPLETED"));
    }

    /** The library keeps process-wide state; each test starts from none. */
    static void reset() throws Exception {
        PushHandler.initialized = false;
        PushHandler.pushConfig = null;
        PushHandler.lastServiceRegistTime = 0L;
        Field f = PushManager.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(PushManager.getInstance(), false);
        PushUtils.getReceiverPaths().clear();
        PushUtils.getReceiverMap().clear();
        PushUtils.memoryStorage.clear();
        for (String name : new String[]{"localReceivers", "localPaths"}) {
            Field m = PushUtils.class.getDeclaredField(name);
            m.setAccessible(true);
            ((java.util.Map<?, ?>) m.get(null)).clear();
        }
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the ACTION_COMPLETED result of the bundle and returns its RESULT text. */
    String result(String bundle) throws Exception {
        await(bundle, () -> find(bundle) != null);
        return find(bundle).getStringExtra("RESULT");
    }

    Intent find(String bundle) {
        for (Intent i : completed) if (bundle.equals(i.getStringExtra("BUNDLE"))) return i;
        return null;
    }

    /** Lets the library's background requests of this test finish. */
    void stop() throws Exception {
        settle();
        server.stop();
    }

    /** Waits until the background requests have ended and the main looper has taken their results. */
    void settle() throws Exception {
        Field ex = client.push.library.service.PushRegistrar2.class.getDeclaredField("executor");
        ex.setAccessible(true);
        for (Object e : new Object[]{android.os.AsyncTask.THREAD_POOL_EXECUTOR, ex.get(null)}) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) e;
            // A finished task posts its result to the main looper, which drops it when the test ends.
            await("idle", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }
}
