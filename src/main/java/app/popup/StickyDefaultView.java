/*
 * Builds the simplest sticky banner: a body text and a close image on a colored container.
 * createLayoutListener inflates the layout into fields. For STICKY_DEFAULT messages only, it
 * caches the display metrics and applies the background, close image and body text. It also makes
 * the body the positive click target and the close image the negative one, and may round the card.
 * The second listener is stored and wrapped in a BackKeyHandler on the root, and a layout listener
 * that removes itself after one pass is returned.
 */
package app.popup;

import messaging.StringUtils;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.key.BackKeyHandler;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.ButtonType;
import io.zalvitra.message.csap.inappmessage.MessageType;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

import java.util.Map;

import keep.KeepForSdkAnnotation;

import app.ui.BackKeyLayout;

public class StickyDefaultView extends BaseInAppView {

    public BackKeyLayout layoutRoot;

    public LinearLayout layoutContainer;
    public CardView cardContainer;
    public TextView bodyText;
    public ImageView closeImage;

    /**
     * This stays null unless createLayoutListener ran for a STICKY_DEFAULT message, and only the
     * rounding step reads it.
     */
    public DisplayMetrics displayMetrics;
    public View.OnClickListener clickListener;
    /**
     * Created once in the constructor, so repeated createLayoutListener calls return the same
     * instance.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @KeepForSdkAnnotation
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyDefaultView(InAppMessage message, LayoutInflater inflater) {
        super(message, inflater);
        this.layoutListener = new StickyDefaultView.StickyDefaultLayoutListener();
        this.displayMetrics = null;
    }

    @Override
    @NonNull
    public ViewGroup getRootLayout() {
        return this.layoutRoot;
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(Map<ButtonType, View.OnClickListener> map, View.OnClickListener clickListener) {
        View view = this.inflater.inflate(R.layout.sticky_default, null);
        this.layoutRoot = (BackKeyLayout)view.findViewById(R.id.layoutRoot);
        this.layoutContainer = (LinearLayout)view.findViewById(R.id.layoutContainer);
        this.cardContainer = (CardView)view.findViewById(R.id.cardContainer);
        this.bodyText = (TextView)view.findViewById(R.id.txtStickyBody);
        this.closeImage = (ImageView)view.findViewById(R.id.imgClose);
        if (this.message.getMessageType().equals(MessageType.STICKY_DEFAULT)) {
            this.displayMetrics = view.getResources().getDisplayMetrics();
            LinearLayout containter = this.layoutContainer;
            String backgroundColor = this.message.getBackgroundColor();
            // A null or empty color keeps the layout background, and an unparseable one throws
            // from Color.parseColor.
            if (!StringUtils.isEmpty(backgroundColor)) {
                containter.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            this.loadImage(this.closeImage, this.message.getCloseUrl());
            this.bindText(this.bodyText, this.message.getBody());
            // Without a POSITIVE listener the body text itself is hidden, not just left
            // unclickable.
            this.bindClickListener(this.bodyText, map.get(ButtonType.POSITIVE));
            // Without a NEGATIVE listener the close image is hidden.
            this.bindClickListener(this.closeImage, map.get(ButtonType.NEGATIVE));

            CardView card = this.cardContainer;
            boolean isRound = 1 == this.message.getIsRound();
            if (isRound) {
                // Converts 10 dp to pixels with the cached metrics: at density 2.0 the radius is
                // 20 px, and at 3.0 it is 30 px.
                card.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, this.displayMetrics));
            }
        }

        this.clickListener = clickListener;
        // Installed even when the message type did not match, so the root always carries a handler
        // after this call.
        this.layoutRoot.handler = new BackKeyHandler(this.layoutRoot, clickListener);
        return this.layoutListener;
    }

    // removes itself after the first layout pass
    public class StickyDefaultLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            StickyDefaultView.this.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
