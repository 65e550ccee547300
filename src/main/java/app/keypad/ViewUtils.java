/*
 * Tears down a view tree depth-first, so that images and drawables stop holding references once a
 * keypad closes. Children are processed before their parent is emptied.
 */
package app.keypad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

// Frees a keypad's views (their images and children) when its screen closes.
public class ViewUtils {
    public static void recycleViews(View view) {
        // A null view or child is ignored.
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // Detaching the callback stops the drawable from keeping a reference to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recursion happens before removeAllViews, while the children can still be reached
                // by index.
                recycleViews(group.getChildAt(i));
            }
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public static void releaseView(View view) {
        recycleViews(view);
    }

    public static String decode(String s) {
        return CryptoSession.xorDecode(s);
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }
}
