/*
 * Answers a token request through a callback pair, wrapping the token in a success reply or an
 * error message in an error reply.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.sharedpreference.security.CipherKt
import org.json.JSONObject

class Ubmcall_getAuthToken(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    val KEY_TOKEN = CipherKt.k("")

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // Both callbacks end in onFinished, so one reply is sent for each result getAuthToken
        // delivers.
        getAuthToken(
            onToken = { token ->
                onFinished(
                    UbmcallCallback(
                        success,
                        putData(
                            KEY_TOKEN to token
                        )
                    )
                )
            }, onError = { errorMessage ->
                onFinished(
                    UbmcallCallback(
                        error,
                        putErrorData(message = errorMessage)
                    )
                )
            }
        )
    }

    // Always delivers a fixed token; onError is never called
    private fun getAuthToken(onToken: (String) -> Unit, onError: (String) -> Unit) {
        onToken(CipherKt.k(""))
    }
}
