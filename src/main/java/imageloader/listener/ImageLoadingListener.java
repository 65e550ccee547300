package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Simple listener for image loading process.
 * Primarily is used for receiving callbacks when task of loading certain image completed.
 */
public interface ImageLoadingListener {

	/**
	 * Is called when image loading task was started
	 * @param imageUri Loading image URI
	 * @param view View for image.
	 */
	void onLoadingStarted(String imageUri, View view, com.nostra13.universalimageloader.core.assist.b_2 options);

	/**
	 * Is called when an image loading task fails.
	 * @param imageUri Loading image URI
	 * @param view View for image.
	 */
	void onLoadingFailed(String imageUri, View view);

	/**
	 * Is called when an image loading task is cancelled.
	 * @param imageUri Loading image URI
	 * @param view View for image.
	 */
	void onLoadingCancelled(String imageUri, View view);

	/**
	 * Is called when image is loaded.
	 * @param imageUri Loading image URI
	 * @param view View for image.
	 * @param loadedImage Bitmap of loaded and decoded image.
	 */
	 void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
