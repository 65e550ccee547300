/*
 * Keeps options in attach order in a mutable list; duplicates are kept and nothing is ever
 * removed.
 */
package com.seldanex.feature.ui.web

class UbWebOptionContainerImpl : UbWebOptionContainer {

    override val options = arrayListOf<UbWebOption>()

    override fun attachOption(option: UbWebOption) {
        options.add(option)
    }
}
