/*
 * Clips an ImageView to a rounded rectangle: setting the radius installs an outline provider that
 * reads the current radius and the view's size each time the outline is asked for, and turns on
 * outline clipping. Until the setter is called, no outline provider is installed by this class and
 * nothing is clipped.
 */
package ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An ImageView whose corners are clipped round. */
public class CornerImageView extends ImageView {
    public float cornersRadiusPx;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornersRadiusPx(float radius) {
        cornersRadiusPx = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The field is read here, not captured, so the outline always uses the latest
                // radius and the current width and height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornersRadiusPx);
            }
        });
        // Without this the outline only shapes shadows; clipping is what cuts the drawn image at
        // the rounded corners.
        setClipToOutline(true);
    }
}
