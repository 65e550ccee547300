/*
 * Posts a system notification for a push message, expanded with a picture when an image URL
 * downloads and decodes. processImageUrl passes the URL to a coroutine on the IO dispatcher. That
 * coroutine checks the URL, downloads and decodes the bitmap, and then builds and posts the
 * notification from the same background job. The title, subtitle and message fields supply the
 * notification text and the extra carried by the tap intent. The context field must be set through
 * the one-argument constructor, because showNotification dereferences it with !!.
 */
package com.landerex.fm.broadcast

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.landerex.fm.R
import com.landerex.fm.activity.MainActivity
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.ServerUrls

import java.io.BufferedInputStream
import java.io.IOException
import java.net.URL

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushReceiver {
    private var title: String? = null
    private var subtitle: String? = null
    private var message: String? = null
    private var isEnabled = false
    private var isActive = false
    private var isPending = false
    private var isHandled = false
    /**
     * Stays null when the no-argument constructor is used. showNotification would then throw a
     * NullPointerException, which the catch in processDownloadImg only logs, so no notification
     * appears.
     */
    private var context: Context? = null

    constructor()
    constructor(context: Context) {
        this.context = context
    }

    fun processImageUrl(strUrl: String) {
        processDownloadImg(strUrl)
    }

    private fun processDownloadImg(strUrl: String) {
        // A fresh scope is made on each call and the launched job is not kept, so nothing here can
        // cancel a download in progress.
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch() {
            try {
                DebugLog.logger.logDebug(
                    "processDownloadImg",
                    "URL : " + strUrl
                )
                if (strUrl.length > 0 && strUrl.startsWith("http")) {
                    DebugLog.logger.logDebug(
                        "processDownloadImg",
                        "다운로드 시도 성공"
                    )
                    // getBitmapFromURL returns null instead of throwing on download or decode
                    // failure, so a URL that passes the check still yields a plain, non-expanded
                    // notification.
                    showNotification(getBitmapFromURL(strUrl))
                } else {
                    DebugLog.logger.logDebug(
                        "processDownloadImg",
                        "다운로드 시도 실패"
                    )
                }
            } catch (e: Exception) {
                // Any exception from the download or from building the notification stops here and
                // is only logged.
                DebugLog.logger.logDebug(
                    "printStackTrace",
                    "Exception:" + e
                )
            }
        }
    }

    /**
     * Works in two phases. If connecting or opening the stream fails, it returns null at once. If
     * decoding fails, that is logged and the still-null bitmap is returned, and the stream is
     * closed in finally either way.
     */
    private fun getBitmapFromURL(strURL: String): Bitmap? {
        var bitmap: Bitmap? = null
        var bis: BufferedInputStream? = null
        DebugLog.logger.logDebug(
            TAG,
            "getBitmapFromURL($strURL)"
        )
        try {
            val url = URL(strURL)
            val conn = url.openConnection()
            // For https the verifier is replaced: a host is accepted only if it equals
            // ServerUrls.imageHost and the platform default verifier also accepts it. An image on
            // any other host fails the handshake, lands in the catch below and yields null.
            if (strURL.startsWith("https")) {
                (conn as HttpsURLConnection).hostnameVerifier =
                    HostnameVerifier { hostname, session ->
                        hostname == ServerUrls.imageHost &&
                            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                    }
            }
            conn.connect()
            val contentLength = conn.contentLength
            // An unknown or empty length falls back to the default buffer size
            bis = if (contentLength > 0) {
                // The buffer matches the reported size, so a 200000-byte image gets a 200000-byte
                // buffer.
                BufferedInputStream(conn.getInputStream(), contentLength)
            } else {
                BufferedInputStream(conn.getInputStream())
            }
        } catch (e: Exception) {
            DebugLog.logger.logDebug(
                "Excetion",
                "getBitmapFromURL Exception:" + e
            )
            return null
        }
        try {
            // decodeStream returns null without throwing when the bytes are not a decodable image,
            // so the bitmap simply stays null.
            bitmap = BitmapFactory.decodeStream(bis)
            DebugLog.logger.logDebug(
                "getBitmapFromURL",
                "다운로드 완료"
            )
        } catch (e: Exception) {
            DebugLog.logger.logDebug(
                "Excetion",
                "getBitmapFromURL Exception:" + e
            )
        } finally {
            try {
                bis?.close()
            } catch (e: IOException) {
                DebugLog.logger.logDebug(
                    "Excetion",
                    "close() Exception:" + e
                )
            }
        }
        return bitmap
    }

    private fun showNotification(bitmap: Bitmap?) {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val soundPreferences = PreferenceStore.instance.getBoolean("sound", true)
        val vibratePreferences = PreferenceStore.instance.getBoolean("vibrate", true)
        val applicationContext = this.context!!.applicationContext
        val intent = Intent(applicationContext, MainActivity::class.java)
        val notificationManager =
            this.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notificationBuilder: NotificationCompat.Builder? = null
        // Android 8.0 and later require a channel, and the channel's sound and vibration settings
        // replace those set on the builder. Older versions use the builder's own settings below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannelID =
                this.context!!.getString(R.string.default_notification_channel_id)
            val notificationChannelName =
                this.context!!.getString(R.string.default_notification_channel_name)

            //Channel 설정
            val channel = NotificationChannel(
                notificationChannelID,
                notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(vibratePreferences)
            // The pattern alternates delay and vibration, so {1000, 1000} waits one second and
            // then vibrates for one second.
            channel.setVibrationPattern(if (vibratePreferences) longArrayOf(1000, 1000) else null)
            channel.setSound(if (soundPreferences) soundUri else null, null)
            //Channel 추가
            notificationManager.createNotificationChannel(channel)
            notificationBuilder = NotificationCompat.Builder(
                this.context!!,
                channel.id
            )
        } else {
            notificationBuilder = NotificationCompat.Builder(
                this.context!!
            )
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(this.context!!.resources, R.drawable.ic_launcher))
            .setContentTitle(title)                    //상단바 타이틀
            .setContentText(subtitle)                 //상단바 텍스트 메시지
            .setSound(if (soundPreferences) soundUri else null)       //노티피케이션수신 사운드
            .setVibrate(if (vibratePreferences) longArrayOf(1000, 1000) else longArrayOf(0, 0))
            .setAutoCancel(true)
        //bitmap 데이터가 있을 경우 펼친 Notification 설정
        if (bitmap != null) {
            DebugLog.logger.logDebug(
                "startImageNotification",
                "BigPictureStyle"
            )
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(bitmap)
            bigPictureStyle.setBigContentTitle(title)
            bigPictureStyle.setSummaryText(subtitle)
            notificationBuilder.setStyle(bigPictureStyle)
        } else {
            DebugLog.logger.logDebug(
                "startImageNotification",
                "NormalStyle"
            )
        }
        // Clearing the task makes MainActivity start fresh, receiving the message extra in its
        // launch intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("message", message)
        // The request code comes from the current time truncated to Int, so each notification gets
        // its own PendingIntent. FLAG_UPDATE_CURRENT then changes only a PendingIntent that shares
        // that code, not those of earlier notifications.
        val contentIntent = PendingIntent.getActivity(
            this.context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        notificationBuilder.setContentIntent(contentIntent)
        // The notification id is also time-based, so a new push adds a separate notification
        // instead of replacing the last one.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    companion object {
        val TAG = PushReceiver::class.java.simpleName
    }
}
