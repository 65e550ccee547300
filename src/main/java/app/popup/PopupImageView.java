/*
 * Builds the image-only popup. createLayoutListener inflates the popup layout and stores its views
 * in fields. When the message is a POPUP, it loads the content and close images, wires the
 * positive listener to the content image and the negative one to the close image, and may round
 * the card. The root then gets a back-key handler built from the second listener, and the returned
 * layout listener detaches itself on the first layout pass. getRootLayout returns a view only
 * after that call.
 */
package app.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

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

public class PopupImageView extends BaseInAppView {

    public BackKeyLayout layoutRoot;

    public CardView cardContainer;
    public ImageView imgContents;
    public ImageView imgClose;

    public View.OnClickListener positiveListener;
    /**
     * A single instance is created per view, so every createLayoutListener call returns the same
     * object.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupImageView.PopupLayoutListener();

    @KeepForSdkAnnotation
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public PopupImageView(InAppMessage message, LayoutInflater inflater) {
        super(message, inflater);
    }

    @Override
    @NonNull
    public ViewGroup getRootLayout() {
        return this.layoutRoot;
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(Map<ButtonType, View.OnClickListener> listeners, View.OnClickListener listener) {
        View view = this.inflater.inflate(R.layout.popup_image, null);
        this.layoutRoot = (BackKeyLayout)view.findViewById(R.id.layoutRoot);
        this.cardContainer = (CardView)view.findViewById(R.id.cardContainer);
        this.imgContents = (ImageView)view.findViewById(R.id.imgPopupContents);
        this.imgClose = (ImageView)view.findViewById(R.id.imgClose);
        // Any other message type leaves the views unbound, but the back-key handler below is still
        // installed.
        if (this.message.getMessageType().equals(MessageType.POPUP)) {
            view.getResources().getDisplayMetrics();
            this.loadImage(this.imgContents, this.message.getImgUrl());
            this.loadImage(this.imgClose, this.message.getCloseUrl());
            // A missing POSITIVE or NEGATIVE entry in the map hides the matching image instead of
            // leaving it clickable.
            this.bindClickListener(this.imgContents, listeners.get(ButtonType.POSITIVE));
            this.bindClickListener(this.imgClose, listeners.get(ButtonType.NEGATIVE));
            CardView card = this.cardContainer;
            // Only the value 1 rounds the card; any other value keeps the layout's default
            // corners.
            boolean isRound = 1 == this.message.getIsRound();
            if (isRound) {
                card.setRadius(card.getResources().getDimension(R.dimen.round_10));
            }
        }

        this.positiveListener = listener;
        // This is set even when the type check above failed, so the root always carries a handler
        // after this call.
        this.layoutRoot.handler = new BackKeyHandler(this.layoutRoot, listener);
        return this.layoutListener;
    }

    // removes itself after the first layout pass
    public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            PopupImageView.this.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
