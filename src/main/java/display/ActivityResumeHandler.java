/*
 * On each activity resume, reads a JSON string saved under PreferenceStore.KEY_SAVED_JSON. If one
 * is present, it removes that string and passes the parsed object to MessageService. The other
 * lifecycle callbacks do nothing.
 */
package display;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.zalvitra.message.csap.MessageService;
import app.config.PreferenceStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ActivityResumeHandler implements Application.ActivityLifecycleCallbacks {

    public SharedPreferences sharedPreferences = null;
    public PreferenceStore store;


    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // A new store replaces the field on every resume.
        this.store = new PreferenceStore(activity.getApplicationContext());
        // The default "" means an absent key skips the hand-off.
        String input = this.store.getString(PreferenceStore.KEY_SAVED_JSON, "");

        // Hand the JSON saved in preferences over on every resume
        if (!input.isEmpty()) {
            // Removing before parsing means the value is delivered at most once. If parsing or the
            // cast below throws, the saved text is already gone. apply() writes asynchronously.
            this.store.preferences.edit().remove(PreferenceStore.KEY_SAVED_JSON).apply();
            // Only a JSON object passes the cast; an array or primitive at the top level throws
            // ClassCastException.
            MessageService.getInstance().processStoredJson((JsonObject) JsonParser.parseString(input));
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
