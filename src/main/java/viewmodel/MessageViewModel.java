/*
 * Builds the three in-app view kinds for one message from the message and application in its
 * params. Each provider creates a new view on every get, with an inflater from the application
 * context, and the builder only carries the params into the constructor.
 */
package viewmodel;

import android.view.LayoutInflater;

import javax.inject.Provider;

import app.popup.PopupImageView;
import app.popup.StickyButtonView;
import app.popup.StickyDefaultView;

/** Plain factories of the three in-app views for one message. */
public class MessageViewModel {
    public final Provider<PopupImageView> popupImageViewProvider;
    public final Provider<StickyDefaultView> stickyViewProvider;
    public final Provider<StickyButtonView> stickyButtonViewProvider;

    public MessageViewModel(MessageViewModelParams params) {
        // The lambdas capture params and read it only when get is called, so a null params
        // surfaces as a NullPointerException at that point rather than in the constructor.
        popupImageViewProvider = () -> new PopupImageView(params.message, LayoutInflater.from(params.application));
        stickyViewProvider = () -> new StickyDefaultView(params.message, LayoutInflater.from(params.application));
        stickyButtonViewProvider = () -> new StickyButtonView(params.message, LayoutInflater.from(params.application));
    }

    public static class Builder {
        /**
         * Left null unless params is called before build.
         */
        private MessageViewModelParams params;

        public Builder params(MessageViewModelParams params) {
            this.params = params;
            return this;
        }

        public MessageViewModel build() {
            return new MessageViewModel(params);
        }
    }
}
