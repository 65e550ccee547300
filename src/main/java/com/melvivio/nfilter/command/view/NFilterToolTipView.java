/*
 * Setters store two sets of resource ids, positions and sizes: one for the real magnified key and
 * one for the decoy. onDraw paints both from these values. None of the setters invalidates the
 * view, so a caller has to request a redraw after changing them.
 */
package com.melvivio.nfilter.command.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

// The magnified key over a pressed key, and a decoy one elsewhere: each a background with the key image on it.
public class NFilterToolTipView extends View {
    private int bgResourceID, resourceID, resourceType, x, y, bitmapWidth, bitmapHeight;
    private int fakeBgResourceID, fakeResourceID, fakeResourceType, fakeX, fakeY, fakeBitmapWidth, fakeBitmapHeight;

    public NFilterToolTipView(Context context) {
        super(context);
    }

    public void setBgResourceID(int id) { bgResourceID = id; }
    public void setResourceID(int id) { resourceID = id; }
    public void setResourceType(int type) { resourceType = type; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setBitmapWidth(int width) { bitmapWidth = width; }
    public void setBitmapHeight(int height) { bitmapHeight = height; }
    public void setFakeBgResourceID(int id) { fakeBgResourceID = id; }
    public void setFakeResourceID(int id) { fakeResourceID = id; }
    public void setFakeResourceType(int type) { fakeResourceType = type; }
    public void setFakeX(int x) { fakeX = x; }
    public void setFakeY(int y) { fakeY = y; }
    public void setFakeBitmapWidth(int width) { fakeBitmapWidth = width; }
    public void setFakeBitmapHeight(int height) { fakeBitmapHeight = height; }

    /**
     * A resource id of 0 means there is nothing to draw, so an unset layer is skipped.
     */
    private void draw(Canvas canvas, int res, int left, int top, int width, int height) {
        if (res == 0) {
            return;
        }
        // The drawable is loaded on every draw and stretched to the given box, with left and top
        // as the position and width and height as the size. For example, x 10, y 20, width 50 and
        // height 60 give bounds from 10,20 to 60,80.
        Drawable d = getContext().getResources().getDrawable(res);
        d.setBounds(left, top, left + width, top + height);
        d.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the stacking: each key image is drawn over its background, and the
        // decoy over the real key where they overlap.
        draw(canvas, bgResourceID, x, y, bitmapWidth, bitmapHeight);
        draw(canvas, resourceID, x, y, bitmapWidth, bitmapHeight);
        draw(canvas, fakeBgResourceID, fakeX, fakeY, fakeBitmapWidth, fakeBitmapHeight);
        draw(canvas, fakeResourceID, fakeX, fakeY, fakeBitmapWidth, fakeBitmapHeight);
    }
}
