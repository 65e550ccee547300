package com.seldanex.feature.ui

/**
 * Told by UbActivityLifeCycle when the module's activity finishes and when the app goes to the
 * foreground or the background.
 */
interface UbActivityLifeCycleObserver {
    fun activityFinished()
    fun onAppForegrounded()
    fun onAppBackgrounded()
}
