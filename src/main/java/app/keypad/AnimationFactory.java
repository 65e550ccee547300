/*
 * Builds two translate animations of 200 ms each for moving a view into and out of place, handed
 * out through one lazily created shared factory. Each call returns a new Animation object, so the
 * two can run on different views at once.
 */
package app.keypad;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    private static AnimationFactory instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AnimationFactory getInstance() {
        if (instance == null) instance = new AnimationFactory();
        return instance;
    }

    public Animation slideInFromRight() {
        // Both X and Y start offset by 1.0 of the view's own size and end at 0. The view therefore
        // enters diagonally from one width to the right and one height down, not straight from the
        // right.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        );
        // Keeps the final transform once the animation ends instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    public Animation slideOutToRight() {
        // Ends one width right and one height down. With fillAfter the view stays drawn there, but
        // a TranslateAnimation moves only the drawing, not the view's layout position or touch
        // area.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f
        );
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }
}
