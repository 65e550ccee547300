package com.landerex.fm.service

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landerex.fm.util.DebugLog
import app.client.push.library.FcmMessageHandler
import app.client.push.library.utils.PushUtils
import com.seldanex.android.ubpay.a11.UBModule

/**
 * FCM 수신 클래스
 */


class CustomMessagingService : FirebaseMessagingService() {

    private val tag = "CustomMessagingService"


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.e("remoteMessage:", "" + remoteMessage.priority)

        // 푸시 라이브러리가 처리할 메시지인지 확인
        if (PushUtils.isMorpheusPush(remoteMessage)) {
            app.client.push.library.common.DebugLog.debug(remoteMessage.toString())
            DebugLog.logger.logDebug(tag, "유라클 push token : " + remoteMessage)
            FcmMessageHandler.getInstance().onMessageReceived(applicationContext, remoteMessage)
        } else if (UBModule.getUBpayModule().isUbpayPush(remoteMessage.data)) {
            // 결제 모듈 push
            UBModule.getUBpayModule().handleUbpayPush(remoteMessage.data)
        } else {
            app.client.push.library.common.DebugLog.debug(remoteMessage.toString())
        }
    }


    /***
     * 토큰 갱신 시 푸시 라이브러리에 알림
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // Kept, as the library's own messaging service keeps it, for token requests FCM cannot answer.
        PushUtils.setStringConfig("FCM_NEW_TOKEN", s, applicationContext)
        FcmMessageHandler.getInstance().initPush(applicationContext)
        UBModule.getUBpayModule().syncPushToken(applicationContext, s)
    }
}
