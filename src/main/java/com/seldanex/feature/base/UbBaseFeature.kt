/*
 * Collects the fourteen blocks every module supplies into one list, in parameter order. Each block
 * is a required parameter, so a Kotlin caller can't leave one out. The list holds exactly those
 * fourteen entries, with duplicates kept if the same object is passed twice.
 */
package com.seldanex.feature.base

import com.seldanex.common.init.UbInitializer
import com.seldanex.core.block.UbBlock
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.security.UbRsaEncrypter
import com.seldanex.core.util.base64.UbBase64
import com.seldanex.core.util.log.UbLog
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.util.rsablock.UbRsaEncoder
import com.seldanex.feature.ubmcall.UbmcallFactory
import com.seldanex.feature.ui.UbActivityLifeCycle
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.dialog.UbDialog
import com.seldanex.feature.ui.web.UbWebOptionContainer
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway

/**
 * The blocks every module has, in argument order.
 */
interface UbBaseFeature {
    /**
     * listOf gives a read-only list, built anew on each call.
     */
    fun baseFeatures(
        log: UbLog, activityHolder: UbActivityHolder, uiSetting: UbUiSetting, dialog: UbDialog,
        gateway: UbWebViewGateway, webOptionContainer: UbWebOptionContainer, ubmcallFactory: UbmcallFactory,
        permission: UbPermission, base64: UbBase64, deviceDao: UbDeviceDao, rsaEncrypter: UbRsaEncrypter,
        rsaEncoder: UbRsaEncoder, initializer: UbInitializer, activityLifeCycle: UbActivityLifeCycle
    ): List<UbBlock> = listOf(
        log, activityHolder, uiSetting, dialog, gateway, webOptionContainer, ubmcallFactory, permission,
        base64, deviceDao, rsaEncrypter, rsaEncoder, initializer, activityLifeCycle
    )
}
