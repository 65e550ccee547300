/*
 * Shows an encrypted push message and opens a link only after the user types the matching
 * password. The url and ENCRYPT extras come from the launching intent, and the confirm button
 * passes url to checkPasswordAndOpen, which compares the typed text with the stored
 * RICHPUSH_PASSWORD value.
 */
package com.landerex.fm

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.landerex.fm.common.RichPushConfig

class SecretMessageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret)
        val url: String? = intent.getStringExtra("url")
        val enc: String? = intent.getStringExtra("ENCRYPT")
        // Without an ENCRYPT extra, the text view is not filled and keeps the visibility set in
        // the layout.
        if (enc != null) {
            val tv: TextView = findViewById<View>(R.id.text_view_value) as TextView
            tv.text = "<암호화 된 Push Message>\n\n" + enc
            tv.visibility = View.VISIBLE
        }
        val button: Button = findViewById<View>(R.id.button_confirm) as Button
        button.setOnClickListener({
            checkPasswordAndOpen(url, it)
        })
    }

    private fun checkPasswordAndOpen(url: String?, v: View) {
        val et: EditText = findViewById<View>(R.id.edit_view_pw) as EditText
        val password = et.text.toString()
        if (RichPushConfig.getValue(this, "RICHPUSH_PASSWORD") == password) {
            try {
                // If no installed app can handle the VIEW intent, ActivityNotFoundException is
                // caught and nothing else happens.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (ignored: ActivityNotFoundException) {
            }
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT, and the screen stays open so the user can
            // try again.
            Toast.makeText(applicationContext, "비밀번호가 맞지 않습니다.", 0).show()
        }
    }
}
