/*
 * Gives every ImageLoadingListener callback an empty body, so a subclass overrides only the
 * callbacks it needs and a caller can pass one where no reaction is wanted.
 */
package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Empty implementation of {@link ImageLoadingListener}
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
	public SimpleImageLoadingListener() {
	}

	@Override
  public void onLoadingStarted(String imageUri, View view, com.nostra13.universalimageloader.core.assist.b_2 options) {
	}

	@Override
  public void onLoadingFailed(String imageUri, View view) {
	}

	@Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
  public void onLoadingCancelled(String imageUri, View view) {
	}
}
