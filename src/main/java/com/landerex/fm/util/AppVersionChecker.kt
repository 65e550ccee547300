/*
 * Decides whether the app needs an update by comparing the server's version with a fixed installed
 * version, and calls the callback exactly once with an UpdateType value.
 */
package com.landerex.fm.util

import com.landerex.fm.restful.RestfulResponse

private val tag = "UtilMainView"

/**
 * Compares dot-separated numbers part by part, treating missing parts as 0, and returns the first
 * nonzero difference: "2.3" against "2.2.8" is equal at index 0 and gives 3-2=1 at index 1, so it
 * is newer. A part that is not a number makes toInt throw.
 */
private fun compareVersion(a: String, b: String): Int {
    val pa = a.split(".").map { it.toInt() }
    val pb = b.split(".").map { it.toInt() }
    for (i in 0 until maxOf(pa.size, pb.size)) {
        val d = pa.getOrElse(i) { 0 } - pb.getOrElse(i) { 0 }
        if (d != 0) return d
    }
    return 0
}


fun checkAppVersion2(resp: RestfulResponse.AppVersion, callback: (result: String) -> Unit) {

    DebugLog.logger.logDebug(tag, "checkAppVersion()")

    val appVersion = resp.appVersion ?: ""
    val forceYn = resp.forceYn ?: ""

    if (resp.result && resp.os == "and") {

        DebugLog.logger.logDebug(tag, "server  appVersion=$appVersion, forceYn=$forceYn")
        // A version shorter than two characters, including the empty default used for null, skips
        // the comparison and gives None.
        if (appVersion.length > 1) {
            val verCode = "2.2.8"
            DebugLog.logger.logDebug(
                tag, "installed  versionName=$verCode"
            )
            if (compareVersion(appVersion, verCode) > 0) {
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
