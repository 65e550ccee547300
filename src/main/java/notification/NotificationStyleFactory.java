/*
 * Builds the expanded style of a push from its extras: the "b_img" URL is loaded through the app
 * component's image loader and, when a bitmap comes back, wrapped in a big-picture style titled by
 * "b_title" with "b_body" as summary. A null result means the caller gets no big style.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.csap.AppComponent;
import logging.Logger;

/** The big style of a push: a picture from "b_img" with the b_title/b_body texts, or none. */
public class NotificationStyleFactory {
    public static final String TAG = Logger.getTag(NotificationStyleFactory.class);

    public static NotificationCompat.Style getBigNotificationStyle(Context context, Bundle extras) {
        String imageUrl = extras.getString("b_img");
        // No image URL and a failed load both end in null, so a push with texts but no picture
        // gets no big style.
        if (imageUrl == null) return null;
        // The loader hands the bitmap back directly, so the style is built within this same call.
        Bitmap picture = AppComponent.getInstance().getImageLoader().load(imageUrl);
        if (picture == null) return null;
        return new NotificationCompat.BigPictureStyle()
                .bigPicture(picture)
                .setBigContentTitle(extras.getString("b_title"))
                .setSummaryText(extras.getString("b_body"));
    }
}
