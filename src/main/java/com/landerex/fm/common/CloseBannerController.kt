/*
 * Downloads a banner image on an IO coroutine, saves it as a JPEG in the app's files directory,
 * and records the banner id, saved path and link under three PreferenceStore keys. getCloseBanner
 * starts the work and adds its Job to the list the caller passed in. Inside that job,
 * downloadBannerImage2 fetches and decodes the bitmap, then saveBitmapToFile writes it to disk. An
 * empty imageUrl clears all three keys instead. A failed download or save still stores the id and
 * link, with an empty path.
 */
package com.landerex.fm.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.ServerUrls
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * Each getCloseBanner call appends its Job to the caller-owned jobs list; this class never removes
 * or cancels entries there.
 */
class CloseBannerController(private val appContext: Context,
                            private val jobs: ArrayList<Job>) {

    companion object {
        private const val CONNECT_TIMEOUT_MS = 5000
        private const val READ_TIMEOUT_MS = 10000
        /**
         * The name is fixed, so each successful save overwrites the previous banner image.
         */
        private const val BANNER_FILE_NAME = "close_banner.jpg"
        private val TAG = CloseBannerController::class.java.simpleName

        /**
         * Accepts a host only when it equals ServerUrls.selectImageHost() and the platform default
         * verifier also accepts the session; because of the short-circuit, the default verifier is
         * not consulted for any other host.
         */
        private fun verifyHostname(hostname: String, sslSession: SSLSession): Boolean {
            DebugLog.logger.logDebug(TAG, "hostname: $hostname")
            return hostname == ServerUrls.selectImageHost() &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
        }
    }

    /**
     * Returns the absolute path after a successful JPEG write at quality 100. Returns null when
     * compress reports failure or the file cannot be opened. The stream is closed in finally on
     * every path.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): String? {
        var fileOutputStream: FileOutputStream? = null
        try {
            val file = File(appContext.filesDir.toString() + File.separator + BANNER_FILE_NAME)
            DebugLog.logger.logDebug(TAG, "Bitmap file path: " + file.getAbsolutePath())
            fileOutputStream = FileOutputStream(file)
            // The file has already been created when compress fails, so it stays on disk while
            // null is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) return null
            return file.getAbsolutePath()
        } catch (e: FileNotFoundException) {
            DebugLog.logger.logWarning(TAG, Log.getStackTraceString(e))
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                DebugLog.logger.logWarning(TAG, Log.getStackTraceString(e))
            }
        }
        return null
    }

    /**
     * Returns the decoded bitmap, or null when an IOException occurs or the data is not a
     * decodable image; the input stream is closed in finally.
     */
    private fun downloadBannerImage2(urlString: String): Bitmap? {
        DebugLog.logger.logDebug(TAG, "downloadBannerImage()")
        var bitmap: Bitmap? = null
        var input: BufferedInputStream? = null
        try {
            val url = URL(urlString)
            val connection = url.openConnection()
            // Only https connections get the custom verifier, which limits them to the image host;
            // plain http connections use no host check.
            if (urlString.startsWith("https")) {
                val httpsURLConnection = connection as HttpsURLConnection
                httpsURLConnection.hostnameVerifier = HostnameVerifier { hostname, sslSession -> verifyHostname(hostname, sslSession) }
            }
            val connection2 = connection
            DebugLog.logger.logDebug(TAG, "HttpsURLConnection: $connection2")
            connection2.connectTimeout = CONNECT_TIMEOUT_MS
            connection2.readTimeout = READ_TIMEOUT_MS
            connection2.connect()
            val length = connection2.contentLength
            // the length is -1 when the server sends none
            input = if (length > 0) BufferedInputStream(connection2.inputStream, length) else BufferedInputStream(connection2.inputStream)
            bitmap = BitmapFactory.decodeStream(input, null, null)
        } catch (e: IOException) {
            DebugLog.logger.logWarning(TAG, Log.getStackTraceString(e))
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                DebugLog.logger.logWarning(TAG, Log.getStackTraceString(e))
            }
        }
        return bitmap
    }

    /**
     * Returns at once; the work runs in a new CoroutineScope on Dispatchers.IO that is not tied to
     * any lifecycle, so the jobs list is the only handle to it.
     */
    fun getCloseBanner(bannerId: String, imageUrl: String, linkUrl: String) {
        val job = CoroutineScope(Dispatchers.IO).launch {
            DebugLog.logger.logDebug(TAG, "getCloseBanner()")

            try {
                DebugLog.logger.logDebug(TAG, "bannerId: $bannerId")
                DebugLog.logger.logDebug(TAG, "imageUrl: $imageUrl")
                DebugLog.logger.logDebug(TAG, "linkUrl: $linkUrl")
                // A non-empty URL stores the id and link even when the download fails. An empty
                // URL resets all three keys to the empty string.
                if (imageUrl.length > 0) {
                    var downloadedBitmap: Bitmap? = null
                    downloadedBitmap = downloadBannerImage2(imageUrl)
                    var bitmapPath: String? = null
                    if (downloadedBitmap != null) {
                        bitmapPath = saveBitmapToFile(downloadedBitmap)
                        DebugLog.logger.logDebug(TAG, "bitmapPath: $bitmapPath")
                    }
                    PreferenceStore.putString("close_banner_id", bannerId)
                    // A failed download or save stores "", the same value the no-banner branch
                    // writes, so readers of this key find no image path.
                    PreferenceStore.putString("close_banner_path", bitmapPath ?: "")
                    PreferenceStore.putString("close_banner_link", linkUrl)
                } else {
                    PreferenceStore.putString("close_banner_id", "")
                    PreferenceStore.putString("close_banner_path", "")
                    PreferenceStore.putString("close_banner_link", "")
                }
            } catch (e: JSONException) {
                DebugLog.logger.logWarning(TAG, Log.getStackTraceString(e))
            }
        }
        jobs.add(job)
    }
}
