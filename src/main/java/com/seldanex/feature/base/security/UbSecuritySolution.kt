/*
 * Contract for a security block that receives its configuration as an option. attachOption stores
 * the delivered UbSecurityOption in the option property, and the two type getters report this
 * interface and UbSecurityOption as the block and option classes. Implementers supply checkV3,
 * authToken and mContext.
 */
package com.seldanex.feature.base.security

import android.content.Context
import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionPublisher
import com.seldanex.core.block.option.UbOptionUser

/**
 * 功能描述：安全模块的拓展接口
 */
interface UbSecuritySolution : UbBlock, UbOptionPublisher, UbOptionUser<UbSecurityOption> {

    var option: UbSecurityOption?

    override fun attachOption(option: UbSecurityOption) {
        // Each call replaces any earlier option, so the last attached one wins.
        this.option = option
    }

    override val type: Class<UbSecuritySolution> get() {
        return UbSecuritySolution::class.java
    }

    override val optionType: Class<UbSecurityOption> get() {
        return UbSecurityOption::class.java
    }

    fun checkV3(onDone : () -> Unit, onResult : (String) -> Unit)

    var authToken :String?
    val mContext: Context

}
