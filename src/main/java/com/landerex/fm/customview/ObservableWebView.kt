/*
 * Extends WebView so that one optional listener can watch scrolling. The WebView runs its normal
 * scroll handling first, then passes the new and old offsets to onScrollChangedCallback when one
 * is set.
 */
package com.landerex.fm.customview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView : WebView {
    fun interface ScrollChangedCallback {
        fun onScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    var onScrollChangedCallback: ScrollChangedCallback? = null

    /**
     * Both constructors force-unwrap the context, so a null context throws before the WebView is
     * built.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    protected override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        if (onScrollChangedCallback != null) onScrollChangedCallback!!.onScrolled(
            scrollX,
            scrollY,
            oldScrollX,
            oldScrollY
        )
    }
}
