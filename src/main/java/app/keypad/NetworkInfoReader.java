/*
 * Collects two device facts into a string map keyed by decoded names: the device model and the
 * active network's type name.
 */
package app.keypad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

// The device and network facts the keypad's info dialog shows.
public class NetworkInfoReader {
    public Map<String, String> getNetworkParams(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ViewUtils.decodeString(""), Build.MODEL);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type is left empty when there is no connectivity manager or no active
        // network, so the map always gets both entries.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        map.put(FlagStorage.decodeString(""), info == null ? "" : info.getTypeName());
        return map;
    }
}
