/*
 * Two-value mode flag with a strict setting and a lenient setting.
 */
package app.codec2;

public enum Strictness {

    STRICT,
    LENIENT

}
