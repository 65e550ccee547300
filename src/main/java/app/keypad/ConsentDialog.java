/*
 * Shows a map's values in an alert with a single OK button, one value per line with keys ignored;
 * the help and info entry points share this rendering.
 */
package app.keypad;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Map;

// The keypad's "what is this" help and the device/network info, each in a dialog.
public class ConsentDialog {
    private final Activity activity;
    private final String packageName;

    public ConsentDialog(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    private void show(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (String value : map.values()) {
            text.append(value).append('\n');
        }
        // trim drops the final newline; values appear in the map's own iteration order, and the
        // null listener means OK only dismisses.
        new AlertDialog.Builder(activity).setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    public void showConsentView(Map<String, String> map) {
        show(map);
    }

    public void showInfoDialog(Map<String, String> map) {
        show(map);
    }
}
