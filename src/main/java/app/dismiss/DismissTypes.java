package app.dismiss;

/**
 * The ways a message can be dismissed.
 */
public interface DismissTypes {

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
