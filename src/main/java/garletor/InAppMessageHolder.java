package garletor;

import android.view.View;

import logging.Logger;

import annotations.KeypadView;
import annotations.Preserved;

import app.popup.BaseInAppView;

@KeypadView
public class InAppMessageHolder {
    public static final String TAG = Logger.tag(InAppMessageHolder.class);

    public BaseInAppView messageView;

    @Preserved
    public InAppMessageHolder() {
    }

    /**
     * False when no view is held. Otherwise this is isShown, which needs the root and all its
     * ancestors visible and attached to a window.
     */
    public boolean isShowing() {
        if (messageView == null)
            return false;
        View view = messageView.getRootLayout();
        return view.isShown();
    }
}
