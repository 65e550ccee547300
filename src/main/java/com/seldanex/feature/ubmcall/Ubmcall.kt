package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.sys.apps.UbInstalledApps

@JvmField val KEY_ERROR_CODE = UbAppInitializer.decodeString("")
@JvmField val KEY_ERROR_MESSAGE = UbInstalledApps.decodeString("")

@JvmField val UBMCALL_SUCCESS_KEY = UbAppInitializer.decodeString("")
@JvmField val UBMCALL_ERROR_KEY = UbInstalledApps.decodeString("")
