/*
 * Declares a block, keyed by its own interface type, that gathers UbWebOption instances and
 * exposes them as a list for callers to iterate.
 */
package com.seldanex.feature.ui.web

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionUser

/**
 * [UbWebOption]的容器...
 */
interface UbWebOptionContainer : UbBlock, UbOptionUser<UbWebOption> {

    override val type get() = UbWebOptionContainer::class.java

    override val optionType get() = UbWebOption::class.java

    val options: List<UbWebOption>

}
