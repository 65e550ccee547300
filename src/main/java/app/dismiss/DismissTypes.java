package app.dismiss;

/**
 * The ways a message can be dismissed.
 */
public interface DismissTypes {

    /** The message is on screen. */
    default void onShown() {
    }

    /** A button of the message was clicked. */
    default void onClicked() {
    }

    default void onDismissed(DismissType dismissType) {
    }

    public static enum DismissType {

        /**
         * Declared first, so this constant has ordinal 0.
         */
        UNKNOWN_DISMISS_TYPE,
        AUTO,
        CLICK,
        SWIPE

    }
}
