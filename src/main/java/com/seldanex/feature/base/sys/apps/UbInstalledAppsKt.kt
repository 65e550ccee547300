/*
 * Defines the JSON key names shared by UbApp.toJson and UbInstalledApps.parse, each decoded once
 * when this file's class is initialized.
 */
@file:JvmName("UbInstalledAppsKt")

package com.seldanex.feature.base.sys.apps

import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.ubmcall.UbmcallCallback

internal val KEY_NAME = UbmcallCallback.decodeString("")

internal val KEY_TYPE = decodeXorString("")

internal val KEY_PACKAGE = UbmcallCallback.decodeString("")

internal val KEY_IMAGE_URL = decodeXorString("")

internal val KEY_MASTER = UbmcallCallback.decodeString("")
