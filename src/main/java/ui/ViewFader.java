package ui;

/** The controller's fader; the fade itself runs on the view's animator. */
public class ViewFader {
}
