/*
 * Connects the app's manifest receivers to LocalBroadcastManager. For each action suffix not yet
 * recorded, it resolves receiver class names, creates each receiver and registers it for
 * "<package><suffix>". It then stores the instances through PushUtils, so isRegistered can skip
 * that suffix next time.
 */
package app.client.push.library.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.client.push.library.ReceiverPathResolver;
import app.client.push.library.utils.PushUtils;

/**
 * Registers the app's manifest receivers for the library's action suffixes (e.g.
 * ".ACTION_COMPLETED") with LocalBroadcastManager, so local broadcasts reach them.
 */
public class ReceiverRegistrar {
    private final Context context;

    public ReceiverRegistrar(Context context) {
        this.context = context;
    }

    public void register(List<String> actionSuffixes) {
        for (String suffix : actionSuffixes) {
            // Suffixes whose stored list is non-empty are skipped, which keeps receivers from
            // being registered twice.
            if (isRegistered(suffix)) continue;
            List<BroadcastReceiver> receivers = new ArrayList<>();
            for (String name : new ReceiverPathResolver(context).resolve(new String[]{suffix})) {
                try {
                    // The receiver needs a public no-argument constructor; a class that fails to
                    // load or construct is logged and skipped, and the others still register.
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                    LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                            new IntentFilter(context.getPackageName() + suffix));
                    receivers.add(receiver);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
            // An empty list is stored when none registered; isRegistered treats it as
            // unregistered, so a later call tries again.
            PushUtils.putLocalReceivers(suffix, receivers);
        }
    }

    public boolean isRegistered(String actionSuffix) {
        List<BroadcastReceiver> receivers = PushUtils.getLocalReceivers(actionSuffix);
        return receivers != null && !receivers.isEmpty();
    }
}
