/*
 * Runs a runtime permission request in its own activity and reports the outcome to a listener.
 * start stores the listener in a static field and launches the activity with the permissions and
 * the deny message as extras. onCreate picks up the listener and asks only for the permissions not
 * yet granted. finishWith reports the result, clears both listener references and closes the
 * activity without animation.
 */
package com.seldanex.feature.base.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * A transparent screen that asks for the permissions not yet granted and tells its listener the
 * outcome; on a denial it shows the deny message.
 */
class UbPermissionActivity : Activity() {
    private lateinit var permissions: ArrayList<String>
    private var denyMessage = ""
    private var listener: UbPermissionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, which the check below treats as all granted.
        permissions = intent.getStringArrayListExtra(EXTRA_PERMISSIONS) ?: arrayListOf()
        denyMessage = intent.getStringExtra(EXTRA_DENY_MESSAGE) ?: ""
        listener = pendingListener
        val needed = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (needed.isEmpty()) {
            finishWith(emptyList())
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, needed.toTypedArray(), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A permission counts as denied unless its matching result is PERMISSION_GRANTED, so a
        // missing result, where getOrNull gives null, also denies. For example, [CAMERA, SMS] with
        // [GRANTED] reports [SMS].
        finishWith(permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED })
    }

    private fun finishWith(denied: List<String>) {
        if (denied.isEmpty()) {
            listener?.onGranted()
        } else {
            if (denyMessage.isNotEmpty()) Toast.makeText(this, denyMessage, Toast.LENGTH_LONG).show()
            listener?.onDenied(denied.toMutableList())
        }
        listener = null
        // Clearing the static field as well keeps a finished request from being reported again or
        // holding on to its listener.
        pendingListener = null
        finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val REQUEST_PERMISSION = 10
        private val EXTRA_PERMISSIONS = UbPermissionActivity::class.java.name + ".permissions"
        private val EXTRA_DENY_MESSAGE = UbPermissionActivity::class.java.name + ".denyMessage"
        private var pendingListener: UbPermissionListener? = null

        fun start(context: Context, permissions: ArrayList<String>, denyMessage: String, listener: UbPermissionListener) {
            pendingListener = listener
            val intent = Intent(context, UbPermissionActivity::class.java)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_DENY_MESSAGE, denyMessage)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
