package com.landerex.fm.util

import com.landerex.fm.restful.RestfulResponse

private val tag = "UtilMainView"


fun checkAppVersion2(resp: RestfulResponse.AppVersion, callback: (result: String) -> Unit) {

    DebugLog.logger.logDebug(tag, "checkAppVersion()")

    val appVersion = resp.appVersion ?: ""
    val forceYn = resp.forceYn ?: ""

    if (resp.result && resp.os == "and") {

        DebugLog.logger.logDebug(tag, "server  appVersion=$appVersion, forceYn=$forceYn")
        if (appVersion.length > 1) {
            val verCode = "2.2.8"
            DebugLog.logger.logDebug(
                tag, "installed  versionName=$verCode"
            )
            val verCodeToInt = verCode.replace(".", "").toInt()
            val appVersionToInt = appVersion.replace(".", "").toInt()
            if (appVersionToInt > verCodeToInt) {
                DebugLog.logger.logDebug(tag, "업데이트 대상")
                if (forceYn == "Y") {
                    callback.invoke(UpdateType.Force.value)
                } else {
                    callback.invoke(UpdateType.Normal.value)
                }
            } else {
                DebugLog.logger.logDebug(tag, "업데이트 아님")
                callback.invoke(UpdateType.None.value)
            }
        } else {
            callback.invoke(UpdateType.None.value)
        }

    } else {
        DebugLog.logger.logDebug(tag, "앱 업그레이드 정보얻기 실패")
        callback.invoke(UpdateType.None.value)
    }

}
