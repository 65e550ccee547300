/*
 * Callbacks for the start and end of a web page load, with a nullable URL.
 */
package com.seldanex.feature.ui

interface UbWebPageLoadListener {
    fun onPageStarted(urlStr:String?)
    fun onPageFinished(urlStr:String?)
}
