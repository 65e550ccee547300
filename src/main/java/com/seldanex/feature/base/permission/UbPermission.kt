/*
 * Declares the contract for a permission block within the block and option system. It reports
 * UbPermissionOption as its option type and UbPermission as its block type. It also keeps the
 * first-time, query-all-packages and need-check flags, and it offers essential and optional
 * permission checks that report back through success and fail callbacks. Implementations supply
 * all behaviour beyond these two type getters.
 */
package com.seldanex.feature.base.permission

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionPublisher

interface UbPermission : UbBlock, UbPermissionOptionUser, UbOptionPublisher {
    override val optionType: Class<UbPermissionOption>
        get() = UbPermissionOption::class.java
    override val type: Class<UbPermission>
        get() = UbPermission::class.java

    fun isFirstTime(): Boolean
    fun setFirstTime(value: Boolean)

    fun isQueryAllPackages(): Boolean
    fun setQueryAllPackages(value: Boolean)
    fun isNeedPermissionCheck(): Boolean
    fun setNeedPermissionCheck(isNeedPermissionCheck: Boolean)

    fun checkEssentialPermissions(
            success: () -> Unit,
            fail: () -> Unit
    )

    fun checkEssentialPermissions(
            deniedMessage: String,
            success: () -> Unit,
            fail: () -> Unit
    )

    fun checkEssentialPermissions()

    /**
     * Because permissions comes after the defaulted callbacks, a caller that skips the callbacks
     * must pass permissions by name.
     */
    fun checkOptionalPermission(
            success: () -> Unit = {},
            fail: () -> Unit = {},
            vararg permissions: String
    )

    fun checkOptionalPermission(
            deniedMessage: String,
            success: () -> Unit = {},
            fail: () -> Unit = {},
            vararg permissions: String
    )
}
