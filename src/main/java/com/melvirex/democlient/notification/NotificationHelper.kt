/*
 * Turns a received push payload with "mps" and "aps" objects into a system notification and stores
 * the message. handlePush derives a notification id from mps seqno, takes title and body from aps
 * alert, appends ext's rejectText and builds the tap PendingIntent. It then either posts a text
 * notification through showNotification or, when ext names an image, starts an image load whose
 * NotificationImageListener posts a big-picture notification or falls back to showNotification.
 * Both paths post on channel CHANNEL_ID under the tag "fcm" with seqno as the id. saveMessage runs
 * last and rewrites the payload in place before handing it to Gson and RoomDBHelper.
 */
package com.melvirex.democlient.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.landerex.fm.R
import com.landerex.fm.activity.MainActivity
import com.landerex.fm.db.UraclePushMsg
import com.landerex.fm.util.RoomDBHelper
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import app.client.push.library.common.DebugLog
import org.json.JSONException
import org.json.JSONObject

object NotificationHelper {
    const val CHANNEL_ID = "my_channel_01"
    /**
     * This is read at each post as the small icon, and as the large icon in the text-only path, so
     * a change affects only later notifications.
     */
    var iconRes = R.drawable.ic_launcher

    @Throws(Exception::class)
    private fun showNotification(context: Context, title: String?,
                                 body: String?, notificationId: Int, contentIntent: PendingIntent,
                                 messageEncrypt: String?) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26 and above a notification needs its channel. The channel is created before
        // every post, and creating one again with an existing ID does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.packageName
            val descriptionText = context.packageName
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(CHANNEL_ID, name,
                    importance)
            mChannel.description = descriptionText
            // Configure the notification channel.
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            nm.createNotificationChannel(mChannel)
        }
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context.applicationContext, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, iconRes))
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setTicker(title)
                .setSound(soundUri)
        // The tag "fcm" plus seqno identify the notification, so a later push with the same seqno
        // replaces this one.
        nm.notify("fcm", notificationId, builder.build())
    }

    //region Handle Push Extra
    /**
     * 메시지 데이터의 ext 에서 imageUrl 을 가져옴
     * ext 가 JSON 이 아니면 '|' 로 구분된 세 번째 값을 사용
     * @return String imageUrl
     */
    private fun extractImageUrl(mps: JSONObject): String? {
        // This returns an empty string, not null, when nothing is found; handlePush tests it with
        // TextUtils.isEmpty.
        var result = ""
        if (mps.has("ext")) {
            val ext = mps.getString("ext")
            try {
                val jsonObject = JSONObject(ext)
                // A JSON ext without imageUrl also throws here and is then split by '|' like plain
                // text; with no '|' that gives one piece and an empty result.
                result = jsonObject.getString("imageUrl")
            } catch (e: JSONException) {
                // Example: ext "a|b|c" splits into [a, b, c] and yields "c", while "a|b" has only
                // two pieces and yields "".
                val exts = Regex("\\|").split(ext, 0)
                if (exts.size > 2 && !TextUtils.isEmpty(exts[2])) {
                    result = exts[2]
                }
            }
        }
        return result
    }

    /**
     * create PendingIntent
     */
    private fun buildPendingIntent(context: Context, title: String?, body: String?, seqno: Int, payload: JSONObject): PendingIntent {
        // Opens the activity named by MainActivity.APP_ENTRY in a cleared task, carrying the
        // payload as text plus body and seqno.
        val intent = Intent().setClassName(context, MainActivity.APP_ENTRY)
        intent.putExtra("payload", payload.toString())
        intent.putExtra("body", body)
        intent.putExtra("seqno", seqno)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // seqno is also the request code, so with FLAG_UPDATE_CURRENT a push with the same seqno
        // updates the extras of the existing PendingIntent rather than making a second one.
        // FLAG_IMMUTABLE stops the intent from being filled in or changed when it is sent.
        return PendingIntent.getActivity(context, seqno, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
    }

    @Throws(Exception::class)
    fun handlePush(context: Context, payloadJsonObj: JSONObject, psid: String?, messageEncrypt: String?) {
        var title: String? = ""
        var body = ""
        // Both objects are required: a missing mps or aps throws JSONException out of handlePush
        // before anything is shown or saved.
        val mps = payloadJsonObj.getJSONObject("mps")
        val aps = payloadJsonObj.getJSONObject("aps")
        DebugLog.json(mps.toString(2))
        DebugLog.json(aps.toString(2))
        var seqno: Int
        // seqno arrives as a string and must parse as a Long; otherwise NumberFormatException ends
        // handlePush.
        val seqnoLong = mps.getString("seqno").toLong()
        // Values of Int.MAX_VALUE or more are shifted down to fit an Int id; for example,
        // 2147483650 becomes 2147483650 - 2147483647 = 3.
        if (seqnoLong >= Int.MAX_VALUE) {
            seqno = (seqnoLong - Int.MAX_VALUE).toInt()
        } else {
            seqno = seqnoLong.toInt()
        }


        //titile, body
        try {
            // alert may be a JSON object with title and body, where a missing key gives an empty
            // string. Any other text falls to the catch, which uses the app name as title and the
            // whole alert as body. If alert is absent, getString throws again inside the catch and
            // ends handlePush.
            val jsonAlert = JSONObject(aps.getString("alert"))
            title = jsonAlert.optString("title")
            body = jsonAlert.optString("body")
        } catch (e: JSONException) {
            title = context.getString(R.string.app_name)
            body = aps.getString("alert")
        }

        //Reject Text
        if (mps.has("ext")){
            val ext = mps.getString("ext")
            // When ext is not a JSON object, nothing is appended here. The separator is appended
            // even without rejectText, giving body + "\n ".
            try {
                val ext_json = JSONObject(ext)
                body += "\n " + ext_json.optString("rejectText", "")
            } catch (e: JSONException) {
            }
        }


        val contentIntent = buildPendingIntent(context, title, body, seqno, payloadJsonObj)
        val imageUrl = extractImageUrl(mps = mps)
        // The image load is asynchronous, so the message is saved below before the image
        // notification appears; a failed load still ends in a text notification.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageAndNotify(context, title, body, seqno, contentIntent, imageUrl, messageEncrypt)
        } else {
            showNotification(context, title, body, seqno, contentIntent, messageEncrypt)
        }

        //메시지 저장
        saveMessage(payloadJsonObj)
    }

    /**
     * Replaces the ext and alert strings with parsed objects so Gson maps them as nested objects.
     * A plain-text alert is stored as its body, and an absent ext, or one that is not a JSON
     * object, stays absent. This mutates the
     * caller's payload. The PendingIntent already holds the earlier toString() copy.
     */
    private fun saveMessage(payload: JSONObject) {
        val mps = payload.getJSONObject("mps")
        val aps = payload.getJSONObject("aps")

        val ext = mps.optString("ext", "")
        val alert = aps.optString("alert", "")
        // put with a null value removes the key, which is how a non-JSON ext ends up absent.
        if (ext.isNotEmpty()) mps.put("ext", try { JSONObject(ext) } catch (e: JSONException) { null })
        // A plain alert "Hi" is stored as {"body":"Hi"}, and an absent alert becomes {"body":""}.
        val alert_json = try { JSONObject(alert) } catch (e: JSONException) { JSONObject().put("body", alert) }
        aps.put("alert", alert_json)
        payload.put("mps", mps)
        payload.put("aps", aps)

        //메시지 저장
        val message = Gson().fromJson(payload.toString(), UraclePushMsg::class.java)
        RoomDBHelper.insertMsg(message!!)
    }

    //endregion
    //region Load Images
    /**
     * 서버에서 받은 이미지 url로 이미지 불러오기
     */
    private fun loadImageAndNotify(context: Context, title: String?, body: String,
                                   notificationId: Int, pendingIntent: PendingIntent, imageUrl: String?,
                                   messageEncrypt: String?) {
        // A default configuration is built from the given context and the singleton is initialized
        // before each load.
        val config = ImageLoaderConfiguration.Builder(context).build()
        ImageLoader.getInstance().init(config)
        // The listener carries everything needed to post later, because loadImage returns before
        // the bitmap is ready.
        ImageLoader.getInstance().loadImage(imageUrl, NotificationImageListener(context, title, body, notificationId, pendingIntent, messageEncrypt))
    }

    /**
     * 이미지 리스너
     * 이미지 로드 성공, 실패 핸들러
     */
    private class NotificationImageListener internal constructor(private val context: Context, private val title: String?, private val body: String, private val seqno: Int,
                                                                 private val pendingIntent: PendingIntent, private val messageEncrypt: String?) : SimpleImageLoadingListener() {
        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            com.landerex.fm.util.DebugLog.logger.d("imageNotification", "이미지 로딩 실패")
            super.onLoadingFailed(imageUri, view, failReason)
            // A failed load still posts the plain text notification with the same id and
            // PendingIntent.
            showNotification(context, title, body, seqno, pendingIntent, messageEncrypt)
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) { //로드 성공
            // A null bitmap is treated like a failure and falls back to the text notification.
            if (loadedImage == null) {
                showNotification(context, title, body, seqno, pendingIntent, messageEncrypt)
                return
            }

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This repeats showNotification's channel setup, because this path posts on its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.packageName
                val descriptionText = context.packageName
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                mChannel.description = descriptionText
                // Configure the notification channel.
                mChannel.enableLights(true)
                mChannel.lightColor = Color.RED
                mChannel.enableVibration(true)
                nm.createNotificationChannel(mChannel)
            }

            // Unlike showNotification, this builder uses the bitmap as the large icon and takes
            // the context as given rather than its application context.
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(iconRes)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setLargeIcon(loadedImage)

            // The expanded view shows the picture with title, and body as the summary; the
            // collapsed view shows the content title and text.
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.setBigContentTitle(title)
            bigPictureStyle.setSummaryText(body)
            bigPictureStyle.bigPicture(loadedImage)

            builder.setStyle(bigPictureStyle)
            builder.setContentIntent(pendingIntent)
            // 2 is NotificationCompat's highest priority, which applies before API 26; from API 26
            // on, the channel's IMPORTANCE_HIGH governs.
            builder.setPriority(2)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSound(soundUri)
            // This uses the same tag and id as showNotification, so either variant replaces an
            // earlier notification for that seqno.
            nm.notify("fcm", seqno, builder.build())
        }
    }
}
