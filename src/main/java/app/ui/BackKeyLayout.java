/*
 * A LinearLayout that, when the back key is released, calls the click listener of its assigned
 * handler with the handler's view instead of passing the event on.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.key.BackKeyHandler;

public class BackKeyLayout extends android.widget.LinearLayout {

	protected BackKeyLayout() 
    {
        super(null);
    }

    public BackKeyLayout(Context context) {
        super(context);
    }

    public BackKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and mutable; while it is null, every key event goes through normal dispatch.
     */
    public BackKeyHandler handler;
	   
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BackKeyHandler backKeyHandler = handler;
        Boolean handled;
        // a released back key is passed to the handler's click listener, if any
        if (backKeyHandler != null && event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            View.OnClickListener listener = backKeyHandler.onClickListener;
            if (listener != null) {
                listener.onClick(backKeyHandler.view);
                handled = Boolean.TRUE;
            } else {
                handled = Boolean.FALSE;
            }
        } else {
            // Null marks an event other than a released back key; only then does the super
            // dispatch run, so a released back key with no listener returns false without reaching
            // the children.
            handled = null;
        }
        return handled != null ? handled : super.dispatchKeyEvent(event);
    }
}
