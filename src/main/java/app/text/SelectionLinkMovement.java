/*
 * Sends touches that fall outside a line's drawn text to plain touch handling rather than link
 * handling, below the U release; every other touch goes to the standard link movement. One shared
 * instance is created on first request.
 */
package app.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.os.BuildCompat;

/**
 * 텍스트 줄 영역 밖의 터치를 링크가 아닌 일반 터치로 처리하는 LinkMovementMethod
 */
public class SelectionLinkMovement extends LinkMovementMethod {

    private static SelectionLinkMovement instance;

    private SelectionLinkMovement() {
    }

    @NonNull
    public static SelectionLinkMovement getInstance() {
        if (instance == null)
            instance = new SelectionLinkMovement();
        return instance;
    }

    @OptIn(markerClass = BuildCompat.PrereleaseSdkCheck.class)
    @Override
    public boolean onTouchEvent(@Nullable TextView widget, @Nullable Spannable buffer, @Nullable MotionEvent event) {
        // On U and later the bounds check is skipped entirely.
        if (!BuildCompat.isAtLeastU()) {
            int action = event.getAction();

            // Only press and release are tested, so move events still reach the superclass.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates, e.g. touch x 120 with left
                // padding 20 and scroll 0 gives 100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                boolean isOutOfBounds = true;
                // A y above or below the text stays out of bounds; otherwise the touched line's
                // edges decide, so space after a short line counts as outside.
                if (y >= 0 && y <= layout.getHeight()) {
                    int line = layout.getLineForVertical(y);
                    isOutOfBounds = x < layout.getLineLeft(line) || x > layout.getLineRight(line);
                }

                // 텍스트 밖의 터치는 링크로 처리하지 않는다
                if (isOutOfBounds) {
                    // Drops any selection left on the buffer, such as a link chosen earlier.
                    Selection.removeSelection(buffer);
                    return Touch.onTouchEvent(widget, buffer, event);
                }
            }
        }
        // Touches inside the text and all other actions get normal link handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
