/*
 * Declares a block contract with foreground and module-activated flags, a finish notification and
 * observer subscription.
 */
package com.seldanex.feature.ui

import com.seldanex.core.block.UbBlock

interface UbActivityLifeCycle: UbBlock {

    /**
     * Every implementer reports this interface's class as its block type.
     */
    override val type: Class<UbActivityLifeCycle> get() = UbActivityLifeCycle::class.java

    var isAppForegrounded: Boolean
    var isAppModuleActivated: Boolean

    fun onFinish()

    fun subscribe(observer: UbActivityLifeCycleObserver)
    fun unsubscribe(observer: UbActivityLifeCycleObserver)
}
