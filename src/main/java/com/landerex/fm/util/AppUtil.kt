package com.landerex.fm.util

import android.content.Context
import java.io.File

/**
 * App helpers: the cached splash image.
 */
object AppUtil {
    private var splashImage: File? = null

    /** The cached splash image, splash.jpg under the app's files dir. */
    fun getSplashImageFile(context: Context): File = File(context.filesDir, "splash.jpg").also { splashImage = it }

    /** The address of the cached splash image, as the splash info gave it. */
    fun getSplashImageUrl(): String = PreferenceStore.getStringOrDefault("splash_img_url", "")

    fun deleteSplashImage() {
        splashImage?.delete()
    }
}
