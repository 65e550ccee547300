package com.seldanex.feature.push

import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.sms.xorDecode
import org.json.JSONObject

// The name the push code uses for the string decoder
fun J(o: Any): String = xorDecode(o)

// The part of a push field before / after the given mark
fun String.v5(mark: String): String? = substringBefore(mark)
fun String.n5(mark: String): String? = substringAfter(mark)

// A payment-module push carries its marker key
fun Map<String, String>?.isUbPush(): Boolean = this?.containsKey(J("")) == true

// The push data as the JSON text the page and the alarm set keep
fun Map<String, String>.toUbpayPushMessage(): UbPushMessage = UbPushMessage(JSONObject(this).toString())
