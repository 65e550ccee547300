package com.seldanex.feature.ui

import com.seldanex.core.block.UbBlock

interface UbActivityLifeCycle: UbBlock {

    override fun getType(): Class<UbActivityLifeCycle> = UbActivityLifeCycle::class.java

    var isAppForegrounded: Boolean
    var isAppModuleActivated: Boolean

    fun onFinish()

    fun subscribe(observer: UbActivityLifeCycleObserver)
    fun unsubscribe(observer: UbActivityLifeCycleObserver)
}
