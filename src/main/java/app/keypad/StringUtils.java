/*
 * Normalises null text to the empty string.
 */
package app.keypad;

public class StringUtils {
    public static String emptyIfBlank(String text) {
        // Only null is replaced; blank or whitespace text passes through unchanged.
        return text == null ? "" : text;
    }
}
