/*
 * Lists the class names of this app's broadcast receivers whose filters accept "<package><suffix>"
 * for any given suffix, each name once, in first-found order; an empty suffix array gives an empty
 * list.
 */
package app.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** Finds the app's manifest receivers that listen for "<package><suffix>". */
public class ReceiverPathResolver {
    private final Context context;

    public ReceiverPathResolver(Context context) {
        this.context = context;
    }

    public List<String> resolve(String[] actionSuffixes) {
        ArrayList<String> paths = new ArrayList<>();
        for (String suffix : actionSuffixes) {
            // setPackage limits the query to receivers of this app alone.
            Intent intent = new Intent(context.getPackageName() + suffix).setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                if (!paths.contains(info.activityInfo.name)) paths.add(info.activityInfo.name);
            }
        }
        return paths;
    }
}
