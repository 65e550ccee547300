/*
 * Tracks which in-app view is currently attached, reporting it as showing only while its root
 * layout is shown.
 */
package garletor;

import android.view.View;

import logging.Logger;

import keep.KeepForSdkAnnotation;

import app.popup.BaseInAppView;

@KeepForSdkAnnotation
public class InAppMessageHolder {
    public static final String TAG = Logger.getTag(InAppMessageHolder.class);

    public BaseInAppView messageView;

    @KeepForSdkAnnotation
    public InAppMessageHolder() {
    }

    /**
     * A null messageView means nothing is attached; otherwise this defers to View.isShown.
     */
    public boolean isShowing() {
        if (messageView == null)
            return false;
        View view = messageView.getRootLayout();
        return view.isShown();
    }
}
