/*
 * Declares a sealed hierarchy of library exceptions, each subclass building its own fixed message
 * from its constructor arguments. Callers can catch UbmException once, or use an exhaustive when
 * over the subclasses, because no subclass can be added outside this file.
 */
package com.seldanex.core.exception

import com.seldanex.core.block.UbBlock
import com.seldanex.core.repository.repo.Repo

/**
 * The message defaults to empty so a subclass can pass nothing, but every subclass here passes its
 * own text.
 */
sealed class UbmException(s: String = "") : Exception(s){
    /**
     * The message embeds the block's toString, followed by a line break and the explanation.
     */
    class WrongBlock(block: UbBlock) :
        UbmException("$block -> Block cannot have type UbBlock itself.\nMust have sub-interface of it\n")

    class NoSuchBlock(block: Class<*>) :
        UbmException("No Such block as $block\n")

    /**
     * The runtime class name is used, so the message names the concrete repository rather than the
     * Repo interface.
     */
    class NotGettableRepository(repo: Repo<*,*,*,*>) :
        UbmException("${repo.javaClass.name} is not a gettable repository.")

    class NotSettableRepository(repo: Repo<*,*,*,*>) :
        UbmException("${repo.javaClass.name} is not a settable repository.")

    class NotDeletableRepository(repo: Repo<*,*,*,*>) :
        UbmException("${repo.javaClass.name} is not a deletable repository.")

    /**
     * The info and cause values are appended after the fixed prefix, separated by a colon.
     */
    class FailToGetDeviceInfo(info: String, cause: String = "") :
        UbmException("Fail to get device infoToSet -> $info : $cause")

    class FailToGetSavedInfo(info: String, cause: String = "") :
        UbmException("Fail to get device infoToSet -> $info : $cause")

    class UnauthenticatedUser :
        UbmException("This user is not authenticated.")

    class UndefinedUbmcall(url: String) :
        UbmException("UBMCALL($url) is undefined in app.\n")

    class WrongFormatParameterUbmcall(url: String) :
        UbmException("UBMCALL($url) parameter format is incorrect.\n")

    class FailToRsaEncrypt(reason: String = "") :
        UbmException("Fail to RSA encrypt. $reason\n")

    class FailToDecryptSecureKeypad :
        UbmException("Fail to decrypt secure keypad.\n")

    /**
     * Takes no arguments, so the message is always the same.
     */
    class NoActivityInitialized() : UbmException("Activity has not initialized before.")

    class NotNfcformat() : UbmException("The intent data is not a correct NFC data format.")

    class SystemNotSupport(reason: String): UbmException("System does not support. $reason")

    class NotActivityContext() : UbmException("Context must be an activity for this.")
}
