/*
 * Declares the push block contract: fetching the push token, building notifications from string
 * maps, handling incoming push data and tracking a set of alarm names. The overloads differ by
 * notification id, flags, target class or base intent. Most of the creating and handling methods
 * declare JSONException, so callers must be ready for a map whose content fails to parse.
 */
package com.seldanex.feature.base.push

import android.content.Intent
import com.seldanex.core.block.UbBlock
import com.seldanex.core.repository.device.OnResultPushToken
import org.json.JSONException

interface UbPush : UbBlock {
    fun getAlarms(): Set<String>
    
    override val type: Class<UbPush>
        get() = UbPush::class.java

    @Throws(JSONException::class)
    fun createNotification(data: Map<String, String>)
    
    /**
     * The token is delivered through the callback, not returned.
     */
    fun getPushToken(callback: OnResultPushToken)
    @Throws(JSONException::class)
    fun createNotification(data: Map<String, String>, id: Int, flags: Int)
    @Throws(JSONException::class)
    fun createNotification(data: Map<String, String>, id: Int)
    @Throws(JSONException::class)
    fun handlePushMessage(data: Map<String, String>, targetClass: Class<*>, id: Int)
    /**
     * The default for isForegroundAlsoNotify applies only to Kotlin callers, since no JvmOverloads
     * is declared here.
     */
    @Throws(JSONException::class)
    fun handlePushMessage(data: Map<String, String>, isForegroundAlsoNotify: Boolean = false)
    @Throws(JSONException::class)
    fun handlePushMessage(data: Map<String, String>, id: Int, isForegroundAlsoNotify: Boolean = false)
    /**
     * Both of these methods accept a null map, yet toUbpayPushMessage still declares a non-null
     * result.
     */
    fun  isUbpayPush(data: Map<String, String>?): Boolean
    fun toUbpayPushMessage(messageMap: Map<String, String>?): UbPushMessage
    @Throws(JSONException::class)
    fun createNotification(data: Map<String, String>, targetClass: Class<*>, id: Int)

    fun setAlarms(message: UbPushMessage)
    fun updateAlarmStatus(alarms: Set<String>)

    @Throws(JSONException::class)
    fun createNotificationWithBaseIntent(data: Map<String, String>, intent: Intent)

    fun createNotificationChannel()
}
