package display;

/**
 * The rules for how an image is scaled to fit within the bounds of a view.
 */
public enum ScaleType {
    /**
     * Scaling supports only these two modes.
     */
    FIT_CENTER, CENTER_CROP
}
