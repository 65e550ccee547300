/*
 * Keeps a list of observers and forwards web view commands to them. While no observer is
 * subscribed, it parks one command in buffer. The next subscribe hands that command only to the
 * newly added observer and then clears it. immediateCommand looks up a fragment by tag, subscribes
 * it if it is an observer, and pushes the command straight to it.
 */
package com.seldanex.feature.ui.web.gateway

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.fragment.UbBaseFragment

class UbWebViewGatewayImpl : UbWebViewGateway {

    private var buffer: UbWebViewCommand? = null

    private val observers = ArrayList<UbWebViewGatewayObserver>()

    private var currentUrl = ""

    /**
     * Runs callbackWithException when no fragment has the tag or when the fragment is not an
     * observer; only the missing-fragment case also logs the tag.
     */
    override fun immediateCommand(command: UbWebViewCommand, fragmentTag: String, callbackWithException: () -> Unit) {
        Ubm.getBlock(UbActivityHolder::class.java).getFragmentFromTag(fragmentTag)
            ?.let { fragment ->
                ((fragment as? UbWebViewGatewayObserver)?.also {
                    Ubm.getBlock(UbWebViewGateway::class.java).subscribe(it)
                    it.notifyCommand(command)
                }) ?: run {
                    callbackWithException()
                }
            } ?: callbackWithException().also {
            Ubm.log.w(GpsUtil.decodeString("") + fragmentTag + "]")
        }
    }

    override fun isAvailable(): Boolean {
        return observers.isNotEmpty()
    }

    override fun notifyCommand(command: UbWebViewCommand) {
        if (!isAvailable()) {
            // Only the latest command is kept, so an earlier unsent one is overwritten.
            buffer = command
            return
        }
        observers.forEach { observer ->
            observer.notifyCommand(command)
        }
    }

    override fun subscribe(observer: UbWebViewGatewayObserver) {
        Ubm.log.v(GpsUtil.decodeString("") + observer.javaClass.name)
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        (buffer)?.let { cachedCommand ->
            Ubm.log.v(decodeXorString(""))
            observer.notifyCommand(cachedCommand)
        }
        buffer = null
    }

    override fun unsubscribe(observer: UbWebViewGatewayObserver) {
        observers.remove(observer)
    }

    override fun getBufferCommand() = buffer

    override fun getCurrentUrl() = currentUrl

    override fun setCurrentUrl(url: String) {
        currentUrl = url
    }

    override fun notifyCommand(tag: String, command: UbWebViewCommand) {
        if (!isAvailable()) {
            buffer = command
            return
        }
        observers.forEach { observer ->
            (observer as? UbBaseFragment)?.also { fragment ->
                if (fragment.tag == tag) {
                    observer.notifyCommand(command)
                }
            }
        }
    }
}
