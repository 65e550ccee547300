/*
 * Input modes for the keypad; FIXED is the only constant declared.
 */
package app.keypad;

public enum InputMode {
    FIXED
}
