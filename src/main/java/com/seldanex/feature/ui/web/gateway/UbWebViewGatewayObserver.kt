/*
 * Receives the commands that the gateway forwards to each subscribed observer.
 */
package com.seldanex.feature.ui.web.gateway

interface UbWebViewGatewayObserver {

    fun notifyCommand(command: UbWebViewCommand)
}
