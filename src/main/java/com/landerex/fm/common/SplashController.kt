/*
 * Keeps a locally saved splash image in step with a server-supplied image URL. loadSplashImg
 * compares the new URL with the one stored in PreferenceStore, and only a different URL (ignoring
 * case) is stored and downloaded. The download runs on the IO dispatcher and fetches over HTTPS
 * from the admin base URL, with a hostname check. It decodes the response into a Bitmap and writes
 * it as JPEG to the splash file. Any failure to download or save clears the stored URL and deletes
 * the file. Each launched job is appended to the list the caller passed in.
 */
package com.landerex.fm.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.landerex.fm.util.AppUtil
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.ServerUrls
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashController(private val context: Context,
                       private val jobs: ArrayList<Job>) {

    val tag = "SplashController"

    fun loadSplashImg(imgUrl: String) {
        DebugLog.logger.logDebug(tag, "getSplashImg()")
        // The URL is stored before the download starts. If the download or save fails,
        // processSplashImgDownload resets it to empty, so a later call with the same URL is not
        // skipped as already done.
        if (!imgUrl.equals(AppUtil.getSplashImageUrl(), ignoreCase = true)) {
            PreferenceStore.putString("splash_img_url", imgUrl)
            DebugLog.logger.logErrorWithTag(tag, "go DownloadImage")
            processSplashImgDownload(imgUrl)
        } else {
            DebugLog.logger.logErrorWithTag(tag, "getSplashImg is same")
        }
    }

    private fun verifyHostname(
        controller: SplashController,
        hostname: String?,
        sslSess: SSLSession?
    ): Boolean {
        DebugLog.logger.logErrorWithTag(
            controller.tag,
            "SplashImgDownload  hostname: $hostname"
        )
        // Both checks must pass: the host must equal the one from ServerUrls.selectImageHost(),
        // and the platform default verifier must still accept the session for it.
        return hostname == ServerUrls.selectImageHost() &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSess)
    }

    private fun downloadBitmap(path: String): Bitmap? {
        var `in`: BufferedInputStream? = null
        var bitmap: Bitmap? = null

        try {
            // The argument is used as a path appended to the admin base URL, not as a full URL.
            val tempUrl = ServerUrls.getAdminUrl() + path
            DebugLog.logger.logVerboseWithTag(tag, "URL : $tempUrl")
            // Only URLs containing "https" are fetched, which is what makes the HttpsURLConnection
            // cast below hold. Anything else logs a failure and returns null.
            if (tempUrl.isNotEmpty() && tempUrl.contains("https")) {
                val url = URL(tempUrl)
                val urlConnection = url.openConnection()
                if (tempUrl.contains("https")) {
                    (urlConnection as HttpsURLConnection).hostnameVerifier =
                        HostnameVerifier { hostname, sslSess ->
                            verifyHostname(
                                this,
                                hostname,
                                sslSess
                            )
                        }
                }
                urlConnection.connect()
                // Read after connect. The value is only a buffer size hint and does not limit how
                // much is read.
                val lenghtOfFile = urlConnection.contentLength
                // contentLength is used as the buffer size. When the length is unknown (-1) or 0,
                // the default buffer size is used.
                `in` = if (lenghtOfFile > 0) BufferedInputStream(
                    urlConnection.getInputStream(),
                    lenghtOfFile
                ) else BufferedInputStream(urlConnection.getInputStream())
                // decodeStream yields null for bytes that are not a decodable image. The caller
                // handles that null the same way as a network failure.
                bitmap = BitmapFactory.decodeStream(`in`)
                DebugLog.logger.logVerboseWithTag(tag, "Splash  다운로드 완료")
            } else {
                DebugLog.logger.logErrorWithTag(tag, "Splash  다운로드 시도 실패")
            }
        } catch (e: Exception) {
            // Every exception (bad URL, I/O, TLS or hostname rejection) is caught and logged here,
            // so the method returns null instead of throwing into the coroutine.
            DebugLog.logger.logErrorWithTag(tag, "Splash  Exception: $e")
        } finally {
            try {
                `in`?.close()
            } catch (e: IOException) {
                DebugLog.logger.logDebug(tag, "Splash  close() Exception: $e")
            }

        }

        // Null on every failure path, non-null only after a successful decode.
        return bitmap
    }

    private fun processSplashImgDownload(imageUrl: String?) {
        // With no stored crop value the URL is unchanged. Otherwise the value is appended to the
        // image URL with no separator.
        val cropValue = PreferenceStore.getStringOrDefault("crop_value", "")
        DebugLog.logger.logDebug(tag, "cropValue= $cropValue")
        val spNewUrl = imageUrl + cropValue
        DebugLog.logger.logDebug(tag, "spNewUrl= $spNewUrl")
        // A fresh scope is created per call, so the job is tied to no lifecycle. It is tracked
        // only by being added to jobs below.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val bmp = downloadBitmap(spNewUrl)
            if (bmp != null) {
                var fos: OutputStream? = null
                var image: File? = null
                // The bitmap overwrites whatever file AppUtil.getSplashImageFile returns.
                image = AppUtil.getSplashImageFile(context)
                var saved = false
                try {
                    fos = FileOutputStream(image)
                    // JPEG at quality 100. A false return is turned into an exception so it takes
                    // the same failure path as an I/O error.
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw IOException("compress returned false")
                    }
                    DebugLog.logger.logDebug(tag, "스플레쉬 이미지 파일저장 성공 = splash.jpg")
                    // Set only after compress succeeds; the finally block uses it to decide on
                    // cleanup.
                    saved = true
                } catch (e: Exception) {
                    DebugLog.logger.logDebug(tag, "스플레쉬 이미지 파일저장 실패1")
                    DebugLog.logger.logDebug(tag, "Exception:$e")
                } finally {
                    try {
                        // A failed save clears the stored url and the image file
                        if (!saved) {
                            PreferenceStore.putString("splash_img_url", "")
                            AppUtil.deleteSplashImage()
                        }
                        // 스트림 닫기
                        fos?.close()
                    } catch (e: IOException) {
                        // The cleanup above runs before close. A close failure after a successful
                        // save therefore only logs and leaves the stored URL and file in place.
                        DebugLog.logger.logDebug(tag, "IOException:$e")
                        DebugLog.logger.logDebug(tag, "스플레쉬 이미지 파일저장 실패2")
                    }

                }
            } else {
                DebugLog.logger.logDebug(tag, "스플레쉬 이미지=null")
                // The download-failure path does the same cleanup as a failed save, so the next
                // loadSplashImg with this URL downloads again.
                PreferenceStore.putString("splash_img_url", "")
                AppUtil.deleteSplashImage()
            }
        }
        // The job is added after launch returns, so by then it may already be running or finished.
        jobs.add(job)
    }
}
