package com.landerex.fm.service

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landerex.fm.util.DebugLog
import app.client.push.library.common.c_2
import app.client.push.library.f_2
import app.client.push.library.utils.g_2

/**
 * FCM 수신 클래스
 */


class CustomMessagingService : FirebaseMessagingService() {

    private val tag = "CustomMessagingService"


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.e("remoteMessage:", "" + remoteMessage.priority)

        // 푸시 라이브러리가 처리할 메시지인지 확인
        if (g_2.i0(remoteMessage)) {
            c_2.d(remoteMessage.toString())
            DebugLog.logger.logDebug(tag, "유라클 push token : " + remoteMessage)
            f_2.e().f(applicationContext, remoteMessage)
        } else {
            c_2.d(remoteMessage.toString())
        }
    }


    /***
     * 토큰 갱신 시 푸시 라이브러리에 알림
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        f_2.e().g(applicationContext)
    }
}
