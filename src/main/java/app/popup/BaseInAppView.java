/*
 * Base for in-app message views: it holds the message model and an inflater and offers binding
 * helpers that subclasses call while building their layout. A subclass's createLayoutListener
 * inflates and fills its views, after which getRootLayout returns the root. Each helper leaves a
 * view untouched when the matching message field is empty, so layout defaults stay in place.
 */
package app.popup;

import messaging.StringUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import io.zalvitra.message.csap.inappmessage.ButtonType;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.inappmessage.model.MessageText;

import java.util.Map;

public abstract class BaseInAppView {

    public final InAppMessage message;
    public final LayoutInflater inflater;

    public BaseInAppView(InAppMessage message, LayoutInflater inflater) {
        this.message = message;
        this.inflater = inflater;
    }

    public void bindClickListener(View view, View.OnClickListener listener) {
        // views without a listener are hidden
        if (listener == null) {
            // 8 is View.GONE, so the view also stops taking layout space; the 0 below is
            // View.VISIBLE.
            view.setVisibility(8);
        } else {
            view.setVisibility(0);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Null or empty URLs skip loading, so the image keeps whatever the layout set; otherwise Glide
     * loads it asynchronously into the view.
     */
    public void loadImage(ImageView view, String url) {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    /**
     * Each property is applied only when present, and a color string that Color.parseColor cannot
     * read makes it throw IllegalArgumentException.
     */
    public void bindText(TextView view, MessageText text) {
        if (!StringUtils.isEmpty(text.getText())) {
            view.setText(text.getText());
        }

        if (!StringUtils.isEmpty(text.getTextColor())) {
            view.setTextColor(Color.parseColor(text.getTextColor()));
        }

        // Style values such as 1 (bold) or 3 (bold italic) are applied on top of the current
        // typeface, while null or 0 keeps it unchanged.
        if (text.getTextStyle() != null && text.getTextStyle() > 0) {
            view.setTypeface(view.getTypeface(), text.getTextStyle());
        }

        // For example, gravity 1 (horizontal center) becomes 16 | 1 = 17, which is full centering.
        if (text.getGravity() != null && text.getGravity() > 0) {
            // the given gravity is always combined with vertical centering
            view.setGravity(16 | text.getGravity());
        }

    }

    @NonNull
    public abstract ViewGroup getRootLayout();

    /**
     * Subclasses inflate and bind their views here, and this must run before getRootLayout, which
     * returns null until then.
     */
    @NonNull
    public abstract ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(Map<ButtonType, View.OnClickListener> listeners, View.OnClickListener listener);
}
