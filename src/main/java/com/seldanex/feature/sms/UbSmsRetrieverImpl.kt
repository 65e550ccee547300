/*
 * Publishes one UbDeviceOption whose appHash comes from UbAppHashHelper's appSignatures. options
 * builds a new list on each read.
 */
package com.seldanex.feature.sms

import android.content.Context
import com.seldanex.core.block.option.UbOption
import com.seldanex.core.repository.device.UbDeviceOption

class UbSmsRetrieverImpl(private val context: Context) : UbSmsRetriever {
    override val options: List<UbOption>
        get() = listOf(object : UbDeviceOption {
            override fun appHash(): String = UbAppHashHelper(context).appSignatures
        })
}
