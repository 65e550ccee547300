/*
 * Turns an FCM data payload into either an in-app command or a system notification, stores
 * selected pushes as alarms, and wraps the Firebase token lookup. Each handlePushMessage overload
 * copies the payload and adds the current alarm count and a timestamp. If a check on one field
 * passes, it stores the message through UbStorageDao. It then sends a UbPushCommand to the main
 * fragment when the current activity is in the foreground, or posts a notification otherwise. All
 * notification paths end in createNotificationWithParams, which builds the tap PendingIntent and
 * picks one of three channels that createNotificationChannel registers after deleting the old
 * ones.
 */
package com.seldanex.feature.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.seldanex.core.Ubm
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.ubmcall.Ubmcall_getAlarm
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway

/**
 * [UbPush]의 FCM(Firebase) push 구현.
 */
class UbPushFcm(private val mContext: Context) : UbPush {

    // region handlePushMessage — push 수신 공통 처리

    /**
     * @param map push data payload
     * @param activityClass push 별 액티비티가 다를 경우 사용
     * @param icon 알람 아이콘: Int
     */
    override fun handlePushMessage(
        map: Map<String, String>,
        activityClass: Class<*>,
        icon: Int
    ) {
        // Logs the target activity class so the chosen screen for this push can be traced.
        Ubm.log.d(J("") + activityClass.canonicalName + "]")

        // Copies every payload entry into a new mutable map, so the extra keys added below never
        // change the caller's map.
        val pushParams = mutableMapOf<String, String>().apply {
            map.keys.forEach { key ->
                put(key, map[key]!!)
            }
        }

        // 목록, 체크여부 확인용 추가
        val fullDate = Ubm.util.fullDate
        // The count is read before this message is stored, so with three stored alarms the value
        // "3" is added to the payload.
        val alarmCount = Ubm.block<UbPush>().getAlarms().size
        pushParams.put(J(""), alarmCount.toString())
        pushParams.put(J(""), fullDate)

        //알람 리스트 저장
        var ubMessage = pushParams.toUbpayPushMessage()
        // Only payloads whose field passes this v5 comparison are marked new and kept in the alarm
        // list; all other pushes are still delivered below, without being stored.
        if (pushParams[J("")]?.v5(J("")) == J("")) {
            pushParams.put(Ubmcall_getAlarm.KEY_IS_NEW, J(""))
            // Rebuilt after KEY_IS_NEW is added, so both the stored alarm and the foreground
            // command carry the marker.
            ubMessage = pushParams.toUbpayPushMessage()
            Ubm.block<UbPush>().setAlarms(ubMessage)
        }

        // If the holder's context is not a UbBaseActivity, the cast throws and the catch below
        // posts a notification instead.
        try {
            //현재 포그라운드 로 실행중인지 판단
            if ((Ubm.block<UbActivityHolder>().context as UbBaseActivity).isForeground) {
                //포그라운드 상태에서 서버 또는 커맨드를 받음
                //메인태그에 푸시 커맨드를 보냄
                Ubm.block<UbWebViewGateway>().notifyCommand(
                    UbMainActivity.MAIN_FRAGMENT_TAG,
                    UbPushCommand(ubMessage)
                )

            } else {
                //백그라운드 상태에서 서버 또는 커맨드를 받음
                Ubm.block<UbPush>().createNotificationChannel()
                // In the background this overload posts with the caller's activity class and icon,
                // no icon colour and PRIORITY_HIGH.
                Ubm.block<UbPush>().createNotification(pushParams, activityClass, icon)
            }

        } catch (e: Exception) {
            // Any failure while dispatching the foreground command also falls back to a system
            // notification, so the push is not dropped.
            Ubm.block<UbPush>().createNotificationChannel()
            Ubm.block<UbPush>().createNotification(pushParams, activityClass, icon)
        }
    }

    /**
     * @param map push data payload
     * @param priority 알림 우선순위 (NotificationCompat.PRIORITY_*)
     * @param isForegroundAlsoNotify 포그라운드여도 푸시 띄우기 여부
     */

    override fun handlePushMessage(
        map: Map<String, String>,
        priority: Int,
        isForegroundAlsoNotify: Boolean
    ) {
        // Same flow as the overload above, except that the caller chooses the priority and whether
        // a notification also appears in the foreground.
        Ubm.log.d(J("") + priority)

        val pushParams = mutableMapOf<String, String>().apply {
            map.keys.forEach { key ->
                put(key, map[key]!!)
            }
        }
        // 목록, 체크여부 확인용 추가
        val fullDate = Ubm.util.fullDate
        val alarmCount = Ubm.block<UbPush>().getAlarms().size
        pushParams.put(J(""), alarmCount.toString())
        pushParams.put(J(""), fullDate)

        //알람 리스트 저장
        var ubMessage = pushParams.toUbpayPushMessage()
        if (pushParams[J("")]?.v5(J("")) == J("")) {
            pushParams.put(Ubmcall_getAlarm.KEY_IS_NEW, J(""))
            ubMessage = pushParams.toUbpayPushMessage()
            Ubm.block<UbPush>().setAlarms(ubMessage)
        }

        // In the foreground the command is always sent, and a notification is added only when
        // isForegroundAlsoNotify is true.
        try {
            //현재 포그라운드 로 실행중인지 판단
            if ((Ubm.block<UbActivityHolder>().context as UbBaseActivity).isForeground) {
                //포그라운드 상태에서 서버 또는 커맨드를 받음
                //메인태그에 푸시 커맨드를 보냄
                Ubm.block<UbWebViewGateway>().notifyCommand(
                    UbMainActivity.MAIN_FRAGMENT_TAG,
                    UbPushCommand(ubMessage)
                )

                if (isForegroundAlsoNotify) {
                    //포그라운드 상태에서 서버 또는 커맨드를 받음
                    Ubm.block<UbPush>().createNotificationChannel()
                    // Called directly on this instance rather than through Ubm.block, with the
                    // default icon, no icon colour, the main activity as target, no base intent
                    // and the caller's priority.
                    createNotificationWithParams(pushParams, R.drawable.ic_vector, 0, null, null, priority)
                }

            } else {
                //백그라운드 상태에서 서버 또는 커맨드를 받음
                Ubm.block<UbPush>().createNotificationChannel()
                createNotificationWithParams(pushParams, R.drawable.ic_vector, 0, null, null, priority)
            }

        } catch (e: Exception) {
            Ubm.block<UbPush>().createNotificationChannel()
            // The fallback keeps the caller's priority as well.
            createNotificationWithParams(pushParams, R.drawable.ic_vector, 0, null, null, priority)
        }
    }

    /**
     * @param map push data payload
     * @param isForegroundAlsoNotify 포그라운드여도 푸시 띄우기 여부
     */
    override fun handlePushMessage(map: Map<String, String>, isForegroundAlsoNotify: Boolean) {
        // The payload handling matches the other overloads; only the notification call differs.
        val pushParams = mutableMapOf<String, String>().apply {
            map.keys.forEach { key ->
                put(key, map[key]!!)
            }
        }

        // 목록, 체크여부 확인용 추가
        val fullDate = Ubm.util.fullDate
        val alarmCount = Ubm.block<UbPush>().getAlarms().size
        pushParams.put(J(""), alarmCount.toString())
        pushParams.put(J(""), fullDate)

        //알람 리스트 저장
        var ubMessage = pushParams.toUbpayPushMessage()
        if (pushParams[J("")]?.v5(J("")) == J("")) {
            pushParams.put(Ubmcall_getAlarm.KEY_IS_NEW, J(""))
            ubMessage = pushParams.toUbpayPushMessage()
            Ubm.block<UbPush>().setAlarms(ubMessage)
        }

        try {
            //현재 포그라운드 로 실행중인지 판단
            if ((Ubm.block<UbActivityHolder>().context as UbBaseActivity).isForeground) {
                //포그라운드 상태에서 서버 또는 커맨드를 받음
                //메인태그에 푸시 커맨드를 보냄
                Ubm.block<UbWebViewGateway>().notifyCommand(
                    UbMainActivity.MAIN_FRAGMENT_TAG,
                    UbPushCommand(ubMessage)
                )

                // When false, a foreground push reaches the user only through the web view
                // command.
                if (isForegroundAlsoNotify) {
                    //포그라운드 상태에서 서버 또는 커맨드를 받음
                    Ubm.block<UbPush>().createNotificationChannel()
                    Ubm.block<UbPush>().createNotification(pushParams)
                }

            } else {
                //백그라운드 상태에서 서버 또는 커맨드를 받음
                Ubm.block<UbPush>().createNotificationChannel()
                // The single-argument createNotification uses the default icon, no colour, the
                // main activity and PRIORITY_HIGH.
                Ubm.block<UbPush>().createNotification(pushParams)
            }

        } catch (e: Exception) {
            Ubm.block<UbPush>().createNotificationChannel()
            Ubm.block<UbPush>().createNotification(pushParams)
        }
    }
    // endregion

    // region push 조회/판별 + 알람 dao 헬퍼

    override fun isUbpayPush(data: Map<String, String>?): Boolean {
        // Delegates to the isUbPush extension, which receives the map even when it is null.
        return data.isUbPush()
    }

    override fun toUbpayPushMessage(messageMap: Map<String, String>?): UbPushMessage {
        // A null map becomes an empty map before conversion, so a message is always returned.
        return messageMap.orEmpty().toUbpayPushMessage()
    }

    override fun getPushToken(token: OnResultPushToken) {
        // The try only covers the synchronous setup; the listener runs later and reports its own
        // outcome.
        try {
            //토큰 가져오기
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed task still calls the callback, with a fixed fallback value instead
                    // of a token.
                    token.onResult(J(""))

                } else {
                    val userToken = task.result
                    // The cast assumes a successful task always carries a String token.
                    token.onResult(userToken as String)
                }
            }
        } catch (e: Exception) {
            Ubm.log.w(J("") + e)
            // An exception while starting the request also ends in one callback with the same
            // fallback value.
            token.onResult(J(""))
        }
    }

    override fun getAlarms(): Set<String> {
        // Storage returning null yields a new empty set, so callers never get null.
        return Ubm.block<UbStorageDao>().getStringSet(ALARM_DAO_NAME) ?: mutableSetOf()
    }

    override fun setAlarms(message: UbPushMessage) {
        // Reads the current set into a mutable copy, adds the message text and writes the whole
        // set back; a text already present leaves the set unchanged.
        val alarms = Ubm.block<UbStorageDao>().getStringSet(ALARM_DAO_NAME).orEmpty().toMutableSet()
        alarms.add(message.message)
        Ubm.block<UbStorageDao>().setStringSet(ALARM_DAO_NAME, alarms)
    }

    override fun updateAlarmStatus(messages: Set<String>) {
        // Replaces the stored set wholesale, so any alarm not in messages is removed.
        Ubm.block<UbStorageDao>().setStringSet(ALARM_DAO_NAME, messages)
    }
    // endregion

    // region createNotification* — 기본채널/BaseIntent/사용자 액티비티용

    /**
     * @param map push data payload with default alarm option
     */
    override fun createNotification(map: Map<String, String>) {
        // Entry point of a delegation chain: the default icon and colour 0, which means setColor
        // is skipped.
        createNotification(map, R.drawable.ic_vector, 0)
    }

    /**
     * @param map push data payload
     * @param icon 알람 아이콘
     */
    override fun createNotification(map: Map<String, String>, icon: Int) {
        this.createNotification(map, icon, 0)
    }

    /**
     * @param map push data payload
     * @param icon 알람 아이콘: Int
     * @param iconBackgroundColor 아이콘 배경 색: Int (0이면 지정하지 않음)
     */
    override fun createNotification(map: Map<String, String>, icon: Int, iconBackgroundColor: Int) {
        // Passing null for both the activity class and the base intent makes the main activity the
        // tap target, with a single intent.
        this.createNotificationWithParams(map, icon, iconBackgroundColor, null, null)
    }

    /**
     * @param map push data payload
     * @param baseIntent 알림 선택 시 먼저 쌓을 기본 인텐트: Intent
     */
    override fun createNotificationWithBaseIntent(
        map: Map<String, String>,
        baseIntent: Intent
    ) {
        // Uses the default icon and no colour; the base intent is placed under the main activity
        // when the notification is tapped.
        this.createNotificationWithParams(map, R.drawable.ic_vector, 0, null, baseIntent)
    }

    /**
     * @param map push data payload
     * @param activityClass push 별 액티비티가 다를 경우 사용
     * @param icon 알람 아이콘: Int
     */
    override
    /**
     * Lets one push open a specific activity; the icon colour stays unset.
     */
    fun createNotification(
        map: Map<String, String>,
        activityClass: Class<*>,
        icon: Int
    ) {
        this.createNotificationWithParams(map, icon, 0, activityClass, null)
    }

    /**
     * 알림을 생성해 표시한다.
     * @param map push data payload
     * @param icon 아이콘
     * @param pushIconBackgroundColor 노티 아이콘 색 (0이면 지정하지 않음)
     * @param activityClass push 처리에 사용할 액티비티 클래스 (null이면 메인 액티비티)
     * @param baseIntent 액티비티 스택의 앞에 둘 인텐트 (null이면 사용하지 않음)
     */
    @SuppressLint("InlinedApi")
    private
    fun createNotificationWithParams(
        map: Map<String, String>,
        icon: Int,
        pushIconBackgroundColor: Int,
        activityClass: Class<*>?,
        baseIntent: Intent?,
        priority: Int = NotificationCompat.PRIORITY_HIGH
    ) {
        // A missing title gives null, so the notification shows no title line.
        val pushTitle = map[J("")]
        // The body goes through n5 and falls back to empty text when the key is absent.
        val pushEnd = map[J("")]?.n5(J("")) ?: ""
        // The channel code goes through v5 and has its own fallback; a code that is not numeric
        // later maps to channel 0.
        val pushChannelCode = map[J("")]?.v5(J("")) ?: J("")

        // Current milliseconds truncated to Int (the low 32 bits, possibly negative) serve as both
        // the notification id and the PendingIntent request code, so a push in a later millisecond
        // neither replaces an earlier notification nor reuses its intent.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent = if (baseIntent != null) {
            val intents = mutableListOf<Intent>()

            // The base intent comes first, so it sits beneath the target activity in the launched
            // stack and is reached by pressing back.
            intents.add(baseIntent)

            val intent = if (activityClass != null) {
                Intent(mContext, activityClass)
            } else {
                Intent(mContext, Ubm.block<UbUiSetting>().mainActivity)
            }

            intent.run {
                // NEW_TASK lets the intent start from a non-activity context; CLEAR_TOP brings an
                // existing instance forward instead of stacking a copy.
                setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                putExtra(J(""), true)
                // The converted message text travels as an extra, so the opened activity receives
                // this push's content.
                putExtra(J(""), map.toUbpayPushMessage().message)
            }
            intents.add(intent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above the PendingIntent is also marked immutable;
                // FLAG_UPDATE_CURRENT refreshes the extras if a matching intent with the same
                // request code exists.
                PendingIntent.getActivities(
                    mContext,
                    notificationId,
                    intents.toTypedArray(),
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivities(
                    mContext,
                    notificationId,
                    intents.toTypedArray(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        } else {
            // Without a base intent, the same target intent and extras are wrapped by getActivity
            // alone.
            val intent = if (activityClass != null) {
                Intent(mContext, activityClass)
            } else {
                Intent(mContext, Ubm.block<UbUiSetting>().mainActivity)
            }

            intent.run {
                setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                putExtra(J(""), true)
                putExtra(J(""), map.toUbpayPushMessage().message)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent.getActivity(
                    mContext,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    mContext,
                    notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }

        // The channel comes from the payload's code, e.g. "11" maps to CHANNEL_ID_2, and the body
        // is shown both as short text and as expandable big text.
        val builder =
            NotificationCompat.Builder(mContext, getChannelId(pushChannelCode.toIntOrNull() ?: 0))
                .setSmallIcon(icon)
                .setContentTitle(pushTitle)
                .setContentText(pushEnd)
                .setStyle(NotificationCompat.BigTextStyle().bigText(pushEnd))
                .setWhen(System.currentTimeMillis())
                .setPriority(priority)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)

        // Zero means no colour, because setColor would otherwise tint the icon background.
        if (pushIconBackgroundColor != 0) {
            builder.setColor(pushIconBackgroundColor)
        }

        val notification = builder.build()
        // NotificationManagerCompat posts under notificationId; reusing an id would replace the
        // earlier notification.
        NotificationManagerCompat.from(mContext)
            .notify(notificationId, notification)
    }

    override fun createNotificationChannel() {
        // Channels exist only from API 26, so on older devices this method does nothing and the
        // builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                mContext.getSystemService(J("")) as NotificationManager

            // Old channels are removed before the current ones are checked, so a device upgraded
            // from an older setup ends with only the three current channels.
            deleteOriginChannel(notificationManager)

            // Each channel is created only when absent, so repeated calls from every push are
            // cheap and leave settings already on the device untouched.
            if (notificationManager.getNotificationChannel(CHANNEL_ID_1) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID_1, CHANNEL_ID_NAME1,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.description = CHANNEL_DESCRIPTION_1
                // Badges are off for all three channels, and the lock screen shows them as
                // private.
                channel.setShowBadge(false)
                channel.enableVibration(true)
                channel.setVibrationPattern(longArrayOf())
                channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                notificationManager.createNotificationChannel(channel)
            }

            if (notificationManager.getNotificationChannel(CHANNEL_ID_2) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID_2, CHANNEL_ID_NAME2,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.description = CHANNEL_DESCRIPTION_2
                channel.enableVibration(true)
                channel.setShowBadge(false)
                channel.setVibrationPattern(longArrayOf())
                channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                notificationManager.createNotificationChannel(channel)
            }

            if (notificationManager.getNotificationChannel(CHANNEL_ID_3) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID_3, CHANNEL_ID_NAME3,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.description = CHANNEL_DESCRIPTION_3
                channel.enableVibration(true)
                channel.setShowBadge(false)
                channel.setVibrationPattern(longArrayOf())
                channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
    // endregion

    // region private 헬퍼

    // 이전에 등록된 채널이 남아 있으면 삭제한다
    @RequiresApi(Build.VERSION_CODES.O)
    private fun deleteOriginChannel(notificationManager: NotificationManager) {
        // Each old id is deleted only if it still exists, so the call can run on every push.
        if (notificationManager.getNotificationChannel(OLD_CHANNEL_ID_1) != null) {
            notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID_1)
        }

        if (notificationManager.getNotificationChannel(OLD_CHANNEL_ID_2) != null) {
            notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID_2)
        }

        if (notificationManager.getNotificationChannel(OLD_CHANNEL_ID_3) != null) {
            notificationManager.deleteNotificationChannel(OLD_CHANNEL_ID_3)
        }
    }


    // push 채널 코드를 알림 채널 ID로 변환
    private fun getChannelId(codeNum: Int): String {
        // Codes 1, 2, 3, 8 and 15 map to the first channel, 11, 14 and 99 to the second, and every
        // other value, including 0 from a non-numeric code, to the third.
        return if (codeNum == 1 ||
            codeNum == 2 ||
            codeNum == 3 ||
            codeNum == 8 ||
            codeNum == 15
        ) {
            CHANNEL_ID_1
        } else if (codeNum == 11 ||
            codeNum == 99 ||
            codeNum == 14
        ) {
            CHANNEL_ID_2
        } else {
            CHANNEL_ID_3
        }
    }
    // endregion

    companion object {
        // 기존에 등록되어 있었던 채널의 ID를 기억하고 있어야한다.
        @JvmField
        val OLD_CHANNEL_ID_1 = J("")

        @JvmField
        val OLD_CHANNEL_ID_2 = J("")

        @JvmField
        val OLD_CHANNEL_ID_3 = J("")

        /**
         * The three current channel ids, shared by createNotificationChannel for registration and
         * by getChannelId for routing.
         */
        @JvmField
        val CHANNEL_ID_1 = J("")

        @JvmField
        val CHANNEL_ID_2 = J("")

        @JvmField
        val CHANNEL_ID_3 = J("")


        /**
         * Channel names are passed to NotificationChannel, which Android shows to the user in the
         * app's notification settings.
         */
        @JvmField
        val CHANNEL_ID_NAME1 = J("")

        @JvmField
        val CHANNEL_ID_NAME2 = J("")

        @JvmField
        val CHANNEL_ID_NAME3 = J("")


        /**
         * Descriptions are set on the matching channels when those channels are first created.
         */
        @JvmField
        val CHANNEL_DESCRIPTION_1 = J("")

        @JvmField
        val CHANNEL_DESCRIPTION_2 = J("")

        @JvmField
        val CHANNEL_DESCRIPTION_3 = J("")

        // 알람 목록을 저장하는 저장소 키
        @JvmField
        val ALARM_DAO_NAME = J("")
    }
}
