/*
 * Wraps a drawable and reports a caller-given intrinsic width and height, while the wrapper base
 * passes drawing and other calls to the wrapped drawable.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FixedSizeDrawable extends DrawableWrapperCompat {
	private final int height;
	private final int width;
	
	public FixedSizeDrawable(@NonNull final Drawable drawable, final int width, final int height) {
		super(drawable);
		this.width = width;
		this.height = height;
	}

	/**
	 * Returned as given; -1 keeps the Drawable meaning of no intrinsic size.
	 */
	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}
	
}
