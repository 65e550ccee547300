/*
 * Takes a push delivered as an Intent whose extras hold the payload as JSON text under "JSON".
 * createNotification parses that text and passes it, with the "PSID" and "message_encrypt" extras,
 * to NotificationHelper.handlePush, logging any failure rather than throwing it. showMessage
 * instead shows the message and its ext as a short toast. It reads UPNS payloads from top-level
 * keys and other payloads from aps and mps, and skips a repeated seqno using lastSeqno, which is
 * shared across calls.
 */
package com.melvirex.democlient.notification

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import org.json.JSONObject

object PushNotificationManager {
    /**
     * Only the most recent seqno is held, so only back-to-back repeats are skipped: seqnos "5",
     * "5" show one toast, while "5", "6", "5" show three.
     */
    private var lastSeqno = ""

    fun createNotification(context: Context, intent: Intent, pushType: String?) {
        // The extras must be present; this line is outside the try, so missing extras throw to the
        // caller.
        val bundle = intent.extras!!
        val strJson = bundle.getString("JSON")
        val messageEncrypt = bundle.getString("message_encrypt")
        try {
            Log.d("PushNotificationManager", "[PushNotificationManager] createNotification: $strJson")
            val psid = bundle.getString("PSID")
            val pushJson: JSONObject?
            if (strJson != null) {
                pushJson = JSONObject(strJson)
            } else {
                pushJson = null
            }

            // Without a "JSON" extra nothing is posted or saved.
            if (pushJson != null) {
                NotificationHelper.handlePush(context, pushJson, psid, messageEncrypt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isScreenLocked(context: Context): Boolean {
        val myKM = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Returns true while the keyguard restricts input, as KeyguardManager reports it.
        return myKM.inKeyguardRestrictedInputMode()
    }

    @Throws(Exception::class)
    fun showMessage(context: Context?, intent: Intent, pushType: String) {
        val bundle = intent.extras!!
        val strJson = bundle.getString("JSON")
        // Unlike createNotification, a missing or malformed "JSON" extra throws to the caller
        // here.
        val jsonObject = JSONObject(strJson)
        var message: String
        var ext: String
        // For UPNS, message and ext come from the top-level MESSAGE and EXT keys; a missing
        // MESSAGE gives an empty string.
        if ("UPNS" == pushType) {
            ext = ""
            if (jsonObject.has("EXT")) {
                ext = jsonObject.optString("EXT")
            }
            message = jsonObject.optString("MESSAGE")
        } else {
            val aps = jsonObject.getJSONObject("aps")
            val mps = jsonObject.getJSONObject("mps")
            message = ""
            if (aps.has("alert")) {
                message = aps.getString("alert")
            }
            ext = ""
            if (mps.has("EXT")) {
                ext = mps.optString("EXT")
            }
            // The duplicate check applies only to non-UPNS payloads that carry a seqno.
            if (mps.has("seqno")) {
                val seqno = mps.optString("seqno")
                if (lastSeqno == seqno) {
                    return
                } else {
                    lastSeqno = seqno
                }
            }
        }
        // With no ext, the toast reads "message: ".
        Toast.makeText(context, "$message: $ext", Toast.LENGTH_SHORT).show()
    }
}
