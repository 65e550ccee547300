/*
 * An option type whose only contract is the array of permission names it supplies.
 */
package com.seldanex.feature.base.permission

import com.seldanex.core.block.option.UbOption

interface UbPermissionOption : UbOption {
    val permissions: Array<String>
}
