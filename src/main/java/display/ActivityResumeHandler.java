package display;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.o0_2;

import io.zalvitra.message.csap.CsapManager;
import app.config.PreferenceStore;

import com.google.gson.h_2;
import com.google.gson.n_2;

public class ActivityResumeHandler implements Application.ActivityLifecycleCallbacks {

    public SharedPreferences sharedPreferences = null;
    public PreferenceStore store;


    @Override
    public void onActivityResumed(@o0_2 Activity activity) {
        // This builds a new store on every resume and replaces the field. It uses the application
        // context, so the store does not keep the activity.
        this.store = new PreferenceStore(activity.getApplicationContext());
        String input = this.store.getString(PreferenceStore.KEY_SAVED_JSON, "");

        // Hand the JSON saved in preferences over on every resume
        if (!input.isEmpty()) {
            // The stored JSON is not cleared here, so the same value is processed again on every
            // later resume.
            CsapManager.getInstance().processStoredJson((h_2) n_2.f(input));
        }

    }

    @Override
    public void onActivitySaveInstanceState(@o0_2 Activity activity, @o0_2 Bundle bundle) {

    }

    @Override
    public void onActivityStopped(@o0_2 Activity activity) {

    }

    @Override
    public void onActivityCreated(@o0_2 Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@o0_2 Activity activity) {

    }

    @Override
    public void onActivityPaused(@o0_2 Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@o0_2 Activity activity) {

    }
}
