package com.seldanex.feature.sms

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionPublisher

/**
 * The SMS block: it gives the device block the app hash that SMS Retriever messages carry.
 */
interface UbSmsRetriever : UbBlock, UbOptionPublisher {
    override val type: Class<UbSmsRetriever> get() = UbSmsRetriever::class.java
}
