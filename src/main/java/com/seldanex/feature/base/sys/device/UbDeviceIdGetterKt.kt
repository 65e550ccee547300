@file:JvmName("UbDeviceIdGetterKt")

package com.seldanex.feature.base.sys.device

import com.seldanex.feature.base.sys.geo.GpsUtil

/**
 * Prefix put in front of the SSAID
 */
val UNIQUE_SSAID_PREFIX: String = GpsUtil.decodeText("")
