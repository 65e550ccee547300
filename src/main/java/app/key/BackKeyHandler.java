package app.key;

import android.view.View;

/** What a BackKeyLayout does on a released back key: click the listener with the view. */
public class BackKeyHandler {
    public final View view;
    public final View.OnClickListener onClickListener;

    public BackKeyHandler(View view, View.OnClickListener onClickListener) {
        this.view = view;
        this.onClickListener = onClickListener;
    }
}
