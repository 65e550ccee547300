/*
 * Shows a message dialog on launch and closes the activity when the dialog's single confirm button
 * is pressed. On API 35 and up, the content view is padded by the system bar insets.
 */
package com.landerex.fm.activity

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.landerex.fm.R
import com.landerex.fm.common.CommonDialog
import com.landerex.fm.util.DebugLog

class DebugExitActivity : AppCompatActivity() {
    private val tag = DebugExitActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_exit)
        // From API 35, apps that target it are drawn edge to edge. Without this padding, the
        // layout would sit under the status and navigation bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
                applyInsets(v, insets)
            }
        }

        DebugLog.logger.logDebug(tag, "onCreate()")


        showExitDialog()
    }

    /**
     * android15 대응.
     */
    private fun applyInsets(v: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom)
        // Returning the insets unconsumed lets child views still receive them.
        return insets
    }


    private fun showExitDialog() {
        val dialog = CommonDialog(this)
        dialog.setMessageText(getString(R.string.app_debugger_msg))
        dialog.setCancelable(false)
        // Confirming ignores the dialog and button index and always finishes the activity.
        dialog.setOneButton(getString(R.string.common_confirm)) { di, i -> finishOnConfirm(di, i) }
        dialog.show()
    }

    private fun finishOnConfirm(di: DialogInterface, i: Int) {
        finish()
    }
}
