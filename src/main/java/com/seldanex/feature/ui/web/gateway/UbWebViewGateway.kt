/*
 * Declares a gateway that passes UbWebViewCommand objects to subscribed observers, keeps one
 * buffered command for later, and stores the current URL string.
 */
package com.seldanex.feature.ui.web.gateway

import com.seldanex.core.block.UbBlock

interface UbWebViewGateway : UbBlock {

    /**
     * Reports the interface class, not the implementing class, as this block's type.
     */
    override val type get() = UbWebViewGateway::class.java

    fun isAvailable(): Boolean

    fun notifyCommand(command: UbWebViewCommand)

    fun immediateCommand(command: UbWebViewCommand, fragmentTag: String, callbackWithException: () -> Unit)

    fun subscribe(observer: UbWebViewGatewayObserver)

    fun unsubscribe(observer: UbWebViewGatewayObserver)

    fun getBufferCommand(): UbWebViewCommand?

    fun getCurrentUrl(): String

    fun setCurrentUrl(url: String)

    fun notifyCommand(tag: String, command: UbWebViewCommand)
}
