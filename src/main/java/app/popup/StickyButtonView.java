/*
 * Builds the sticky banner with a thumbnail, title, body, one action button and a close image.
 * createLayoutListener inflates the layout into fields. Only for STICKY_BUTTON messages does it
 * apply the background color, images, texts, the positive button's look and click listener, the
 * close listener and optional rounding. The second listener is then kept and handed to a
 * BackKeyHandler on the root, and a self-removing layout listener is returned. Fields stay null
 * until that call, so getRootLayout must follow it.
 */
package app.popup;

import messaging.StringUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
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
import io.zalvitra.message.csap.inappmessage.model.MessageButton;

import java.util.Map;

import keep.KeepForSdkAnnotation;

import app.ui.BackKeyLayout;
import ui.CornerImageView;

public class StickyButtonView extends BaseInAppView {

    public BackKeyLayout layoutRoot;

    public LinearLayout layoutContainer;
    public CardView cardContainer;
    public CardView cardButton;
    public CornerImageView thumbnail;
    public Button actionButton;
    public TextView titleText;
    public TextView bodyText;
    public ImageView closeImage;

    public View.OnClickListener positiveListener;
    /**
     * The instance is created once per view, so repeated createLayoutListener calls return the
     * same listener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StickyButtonLayoutListener();

    @KeepForSdkAnnotation
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public StickyButtonView(InAppMessage message, LayoutInflater inflater) {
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
        View view = this.inflater.inflate(R.layout.sticky_button, null);
        this.layoutRoot = (BackKeyLayout)view.findViewById(R.id.layoutRoot);
        this.layoutContainer = (LinearLayout)view.findViewById(R.id.layoutContainer);
        this.cardContainer = (CardView)view.findViewById(R.id.cardContainer);
        this.cardButton = (CardView)view.findViewById(R.id.cardButton);
        this.thumbnail = (CornerImageView)view.findViewById(R.id.imgThumbnail);
        this.actionButton = (Button)view.findViewById(R.id.btnEventAction);
        this.titleText = (TextView)view.findViewById(R.id.txtStickyTitle);
        this.bodyText = (TextView)view.findViewById(R.id.txtStickyBody);
        this.closeImage = (ImageView)view.findViewById(R.id.imgClose);
        // Other message types leave every view at its layout defaults, yet they still get the
        // back-key handler below.
        if (this.message.getMessageType().equals(MessageType.STICKY_BUTTON)) {
            view.getResources().getDisplayMetrics();
            LinearLayout container = this.layoutContainer;
            String backgroundColor = this.message.getBackgroundColor();
            // A null or empty color keeps the layout background, and an unparseable one throws
            // from Color.parseColor.
            if (!StringUtils.isEmpty(backgroundColor)) {
                container.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            this.loadImage(this.thumbnail, this.message.getImgUrl());
            this.loadImage(this.closeImage, this.message.getCloseUrl());
            this.bindText(this.titleText, this.message.getTitle());
            this.bindText(this.bodyText, this.message.getBody());
            Button button = this.actionButton;
            CardView buttonCard = this.cardButton;
            MessageButton positiveButton = this.message.getPositiveButton();
            // This is null when the map has no POSITIVE entry, and that case hides the button
            // below.
            View.OnClickListener positiveClick = listeners.get(ButtonType.POSITIVE);
            // Without a positive button model, the button keeps its layout text, color and
            // visibility and gets no click listener.
            if (positiveButton != null) {
                // Visibility and the click listener are set only when the button has text, so
                // empty text leaves the button as the layout declared it, with no listener
                // attached.
                if (!StringUtils.isEmpty(positiveButton.getText())) {
                    button.setText(positiveButton.getText());
                    // 8 and 0 are View.GONE and View.VISIBLE; this mirrors bindClickListener but
                    // runs inline inside the text check.
                    if (positiveClick == null) {
                        button.setVisibility(8);
                    } else {
                        button.setVisibility(0);
                        button.setOnClickListener(positiveClick);
                    }
                }

                // Color, background and style are applied independently of the text check, even
                // when the button ends up hidden.
                if (!StringUtils.isEmpty(positiveButton.getTextColor())) {
                    button.setTextColor(Color.parseColor(positiveButton.getTextColor()));
                }

                if (!StringUtils.isEmpty(positiveButton.getBackgroundColor())) {
                    buttonCard.setCardBackgroundColor(Color.parseColor(positiveButton.getBackgroundColor()));
                }

                // A null or 0 style keeps the current typeface; for example, 1 turns it bold.
                if (positiveButton.getTextStyle() != null && positiveButton.getTextStyle() > 0) {
                    button.setTypeface(button.getTypeface(), positiveButton.getTextStyle());
                }
            }

            // A missing NEGATIVE listener hides the close image.
            this.bindClickListener(this.closeImage, listeners.get(ButtonType.NEGATIVE));
            CardView card = this.cardContainer;
            CardView roundButtonCard = this.cardButton;
            CornerImageView roundThumbnail = this.thumbnail;
            boolean isRound = 1 == this.message.getIsRound();
            // The value 1 rounds three views using three different dimension resources, and
            // getDimension returns pixels already scaled for the display.
            if (isRound) {
                card.setRadius(card.getResources().getDimension(R.dimen.round_10));
                roundButtonCard.setRadius(roundButtonCard.getResources().getDimension(R.dimen.round_4));
                // The thumbnail radius is read through the button card's resources and passed on
                // as a pixel value.
                roundThumbnail.setCornersRadiusPx(roundButtonCard.getResources().getDimension(R.dimen.round_5));
            }
        }

        // The listener is stored and also wrapped in a BackKeyHandler set on the root, regardless
        // of the message type.
        this.positiveListener = listener;
        this.layoutRoot.handler = new BackKeyHandler(this.layoutRoot, listener);
        return this.layoutListener;
    }

    // removes itself after the first layout pass
    public class StickyButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            StickyButtonView.this.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
