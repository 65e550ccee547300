/*
 * Returns the screen width in pixels for sizing dialogs. On API 30 and later it reads the window
 * metrics minus the system bar insets, and on earlier versions it uses the default display's
 * metrics.
 */
@file:JvmName("UbCustomDialogKt")

package com.seldanex.feature.ui.dialog

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

// Width of the window area excluding system bars on API 30+
@Suppress("DEPRECATION")
internal fun Context.getScreenWidth(): Int =
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            currentWindowMetrics.run {
                windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                    .run { bounds.width() - left - right }
            }
        } else {
            // getMetrics fills this object in place, and widthPixels is the full display width.
            val displayMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
    }
