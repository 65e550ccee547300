/*
 * Displays the network error layout, reports a NativeApp analytics event that names this class,
 * and finishes when the OK button is tapped. On API 35 and up, the root content view is padded by
 * the system bar insets.
 */
package com.landerex.fm.activity

import analytics.NFilterListener
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.landerex.fm.R
import java.util.HashMap

class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_error)
        // Edge-to-edge drawing is enforced from API 35, so this padding keeps the OK button clear
        // of the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
                applyInsets(v, insets)
            }
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener { view ->
            finishOnOk(view)
        }

        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("Class", "ExitActivity")
        NFilterListener.logEvent("NativeApp", map)
    }

    /**
     * android15 대응.
     */
    private fun applyInsets(v: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom)
        // The insets are passed on unconsumed so nested views can apply them too.
        return insets
    }

    private fun finishOnOk(view: View) {
        finish()
    }
}
