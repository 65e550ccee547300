package com.seldanex.core.util.log

import com.seldanex.core.block.option.UbOption

/**
 * Sets the lowest level the log block prints (LEVEL_V … LEVEL_E).
 */
interface UbLogOption : UbOption {
    val level: Int
}
