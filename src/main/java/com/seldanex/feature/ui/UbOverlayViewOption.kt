/*
 * Lets an option add views to the main layout's constraint layout.
 */
package com.seldanex.feature.ui

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

interface UbOverlayViewOption : UbUiOption {
    fun overlayView(context: Context, layout: ConstraintLayout): List<View>
}
