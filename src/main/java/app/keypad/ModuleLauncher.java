package app.keypad;

import android.content.Context;
import android.view.View;

// The keypad of a web form (web view mode): the view-mode keypad, its view handed to the web page's host.
public class ModuleLauncher extends AdController {
    public ModuleLauncher(Context context, AdDisplayState settings) {
        super(context, settings);
    }

    public View getView() {
        return settings.getKeypadView();
    }
}
