/*
 * A VideoView that ignores the parent's measure specs and sizes itself from the display: full
 * width and height in landscape, full width and one third of the height otherwise.
 */
package com.landerex.fm.customview

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.VideoView

class CustomVideoView : VideoView {

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val config = resources.configuration
        val dm = resources.displayMetrics
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
            setMeasuredDimension(dm.widthPixels, dm.heightPixels)
        } else {
            // Integer division, e.g. a 1080x2400 portrait display measures 1080x800.
            setMeasuredDimension(dm.widthPixels, dm.heightPixels / 3)
        }
    }
}
