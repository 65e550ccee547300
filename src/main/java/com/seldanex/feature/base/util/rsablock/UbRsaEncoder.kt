/*
 * Declares the block that turns a JSON request and a check code into RSA-encrypted text, along
 * with the key names its data uses. type and optionType return this interface and
 * UbRsaEncoderOption, which identify the block and the option class it takes.
 */
package com.seldanex.feature.base.util.rsablock

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOption
import com.seldanex.core.block.option.UbOptionUser
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import org.json.JSONObject
import com.seldanex.feature.ui.dialog.UbDialogFactory

@JvmField val KEY_RSA_PUBLIC_KEY = UbDialogFactory.decodeString("")
@JvmField val KEY_RSA_FORMAT = UbDeviceIdGetter.decodeString("")
@JvmField val KEY_RSA_FORMATS = UbDialogFactory.decodeString("")

/**
 * Builds the RSA blocks a page asks for (Ubmcall getRsaData): each format of json filled in and
 * encrypted with its public key, as hex text.
 */
interface UbRsaEncoder : UbBlock, UbOptionUser<UbRsaEncoderOption> {
    override val type: Class<UbRsaEncoder> get() = UbRsaEncoder::class.java
    override val optionType: Class<UbRsaEncoderOption> get() = UbRsaEncoderOption::class.java

    // @Throws makes Java callers treat FailToRsaEncrypt as a checked exception.
    @Throws(UbmException.FailToRsaEncrypt::class)
    fun create(json: JSONObject, checkCode: String): String

    companion object {
        val KEY_RSA_PUBLIC_KEY: String get() = com.seldanex.feature.base.util.rsablock.KEY_RSA_PUBLIC_KEY
        val KEY_RSA_FORMAT: String get() = com.seldanex.feature.base.util.rsablock.KEY_RSA_FORMAT
        val KEY_RSA_FORMATS: String get() = com.seldanex.feature.base.util.rsablock.KEY_RSA_FORMATS
    }
}

/**
 * A marker type with no members of its own, used as the encoder's option type.
 */
interface UbRsaEncoderOption : UbOption
