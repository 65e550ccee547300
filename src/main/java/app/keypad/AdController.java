/*
 * Picks one of three keypad controllers from the numeric keypad type and wires it up only when its
 * canSwipe check passes for the current grid size. The remaining methods forward hide, refresh,
 * clear, close and release to that controller. They do nothing once it is null, whether from an
 * unknown type or after release.
 */
package app.keypad;

import android.content.Context;
import android.view.View;

// Drives a keypad shown in a view of the host's screen (view mode): the char, number or serial keypad by the
// settings' type, built into the settings' keypad view, its events to the settings' listener.
public class AdController {
    protected final AdDisplayState settings;
    protected PanelController controller;

    public AdController(Context context, AdDisplayState settings) {
        this.settings = settings;
        // The type must be a numeric string, or NumberFormatException is thrown; a number matching
        // none of the three constants leaves controller null.
        long type = Long.parseLong(settings.getKeypadType());
        if (type == SecureKeypadManager.KEYPAD_CHAR) {
            controller = new SecureKeypadView(context, settings);
        } else if (type == SecureKeypadManager.KEYPAD_NUM) {
            controller = new SecureKeypad(context, settings);
        } else if (type == SecureKeypadManager.KEYPAD_SERIAL_NUM) {
            controller = new KeypadView(context, settings);
        }
        if (controller != null && controller.canSwipe(new GridSizer(context))) {
            controller.registerListener();
            if (settings.getKeypadView() != null) {
                settings.getKeypadView().setVisibility(View.VISIBLE);
            }
        }
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }

    public void hide() {
        if (settings.getKeypadView() != null) {
            settings.getKeypadView().setVisibility(View.GONE);
        }
        if (controller != null) {
            controller.onPause();
        }
    }

    public void refresh() {
        if (controller != null) {
            // Reads the context from the keypad view, so that view must be set whenever a
            // controller exists.
            controller.onPageChanged(new GridSizer(settings.getKeypadView().getContext()));
        }
    }

    public void clear() {
        if (controller != null) {
            controller.onAttach();
        }
    }

    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    public void release() {
        if (controller != null) {
            controller.releaseResources();
            // Clearing the field makes every later call, destroy included, do nothing.
            controller = null;
        }
    }

    public void destroy() {
        release();
    }
}
