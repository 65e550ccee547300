package factory;

import android.app.Application;

/** Holds the application the in-app views are inflated from. */
public class ViewModelFactory {
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }
}
