/*
 * Keeps observers in a list and broadcasts lifecycle events to them in subscription order.
 * onFinish calls activityFinished on each observer, and each write to isAppForegrounded calls
 * onAppForegrounded or onAppBackgrounded. isAppModuleActivated is a plain flag with no
 * notification.
 */
package com.seldanex.feature.ui

class UbActivityLifeCycleImpl: UbActivityLifeCycle {

    /**
     * Duplicates are kept, so an observer subscribed twice is notified twice; remove drops only
     * one occurrence.
     */
    private val observers = ArrayList<UbActivityLifeCycleObserver>();

    override var isAppModuleActivated = false

    override fun onFinish() {
        observers.forEach {
            it.activityFinished()
        }
    }

    override fun subscribe(observer: UbActivityLifeCycleObserver) {
        observers.add(observer)
    }

    override fun unsubscribe(observer: UbActivityLifeCycleObserver) {
        observers.remove(observer)
    }

    override var isAppForegrounded:Boolean = false
        set(value) {
            // The notification fires on every assignment, even when the value is unchanged.
            field = value;

            if(field)
            {
                observers.forEach {
                    it.onAppForegrounded()
                }
            }
            else
            {
                observers.forEach {
                    it.onAppBackgrounded()
                }
            }
        }
}
