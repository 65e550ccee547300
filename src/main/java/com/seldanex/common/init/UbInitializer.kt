package com.seldanex.common.init

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionUser

/**
 * A block that collects UbInitOption instances and exposes a callback-based initialize. It
 * identifies its option type and its own type by class.
 */
interface UbInitializer: UbBlock, UbOptionUser<UbInitOption> {

    override val optionType: Class<UbInitOption> get() = UbInitOption::class.java

    val options: List<UbInitOption>

    override val type: Class<UbInitializer> get() = UbInitializer::class.java
    fun initialize(success: () -> Unit, fail: (cause: String?) -> Unit)

}
