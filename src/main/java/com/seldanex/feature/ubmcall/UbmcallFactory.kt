/*
 * Declares the block that recognizes Ubmcall URLs and builds Ubmcall commands from them. isUbmcall
 * checks a URL, and create parses it.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.block.UbBlock
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.push.UbPushMessage

@JvmField val UBM_SCHEME = Ubmcall.decodeString("")
@JvmField val UBMCALL_PREFIX = UbPushMessage.decodeString("")
@JvmField val PACKAGE = Ubmcall.decodeString("")

/**
 * Makes the Ubmcall a page sends as a URL: `<UBM_SCHEME>[…://]<command>?<JSON data>`.
 */
interface UbmcallFactory : UbBlock {
    override val type: Class<UbmcallFactory> get() = UbmcallFactory::class.java

    fun isUbmcall(url: String): Boolean

    // @Throws makes Java callers handle both declared exceptions.
    @Throws(UbmException.UndefinedUbmcall::class, UbmException.WrongFormatParameterUbmcall::class)
    fun create(url: String): Ubmcall
}
