/*
 * Receives a push payload from the launching intent, hands the raw JSON string to PushManager,
 * then opens the push list and finishes, so this screen never stays open.
 */
package com.landerex.fm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.melvirex.democlient.PushListActivity
import app.client.push.library.PushManager
import org.json.JSONException
import org.json.JSONObject

class PushMessageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: String? = intent.getStringExtra("JSON")
        val title: String? = intent.getStringExtra("TITLE")
        val body: String? = intent.getStringExtra("BODY")
        val json = JSONObject(data)
        // getJSONObject throws JSONException when the payload has no mps object, which ends
        // onCreate before the list is opened.
        val mps = json.getJSONObject("mps")
        PushManager.getInstance().handleMessage(this, data)
        if (mps.has("ext")) {
            val extra = mps.getString("ext")
            // An empty or missing ext is skipped, and malformed ext JSON is caught and ignored.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    val ext = JSONObject(extra)
                } catch (e: JSONException) {
                }
            }
        }
        val intent = Intent(this, PushListActivity::class.java)
        startActivity(intent)
        finish()
    }
}
