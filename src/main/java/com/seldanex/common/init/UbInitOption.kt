package com.seldanex.common.init

import com.seldanex.core.block.option.UbOption

/**
 * An option that can be attached to a UbInitializer and is run as one of its initializers.
 */
interface UbInitOption: UbOption, Initializer {
    override fun initialize(success: () -> Unit, fail: (cause: String?) -> Unit)
}
