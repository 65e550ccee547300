/*
 * Marker type for security options; it adds nothing to UbOption.
 */
package com.seldanex.feature.base.security

import com.seldanex.core.block.option.UbOption

interface UbSecurityOption : UbOption
