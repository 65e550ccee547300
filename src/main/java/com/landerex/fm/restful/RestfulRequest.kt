/*
 * Holds the request body classes; Gson serializes each one using its property names as the JSON
 * keys.
 */
package com.landerex.fm.restful

class RestfulRequest {

    class AppVersion(val apposTyCode: String)
    class AuthSend(val jsonStr: String)
    class UserSetting(val apposTyCode: String)
    class UserSettingSave(
        val useTermPush: String,
        val useTermMarketting: String,
        val useTermLocation: String,
        val useMobileReceipt: String
    )
}
