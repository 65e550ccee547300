/*
 * Fixes the generic option user contract to UbPermissionOption, so users of it receive permission
 * options.
 */
package com.seldanex.feature.base.permission

import com.seldanex.core.block.option.UbOptionUser

interface UbPermissionOptionUser : UbOptionUser<UbPermissionOption>
