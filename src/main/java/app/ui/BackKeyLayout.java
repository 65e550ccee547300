package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.key.BackKeyHandler;

public class BackKeyLayout extends android.widget.LinearLayout {

	protected BackKeyLayout() 
    {
        super(null);
    }

    public BackKeyHandler handler;
	   
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Read once, so the check and the call use the same handler.
        BackKeyHandler backKeyHandler = handler;
        Boolean handled;
        // a released back key is passed to the handler's click listener, if any
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Assumes a handler is set whenever a back key release arrives.
            View.OnClickListener listener = backKeyHandler.onClickListener;
            if (listener != null) {
                listener.onClick(backKeyHandler.view);
                handled = Boolean.TRUE;
            } else {
                // Returns false without calling super, so child views never see this release.
                handled = Boolean.FALSE;
            }
        } else {
            handled = null;
        }
        return handled != null ? handled : super.dispatchKeyEvent(event);
    }
}
