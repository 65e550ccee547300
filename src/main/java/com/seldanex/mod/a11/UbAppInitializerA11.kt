/*
 * Builds the feature blocks for the A11 app by joining shared base features, A11-specific ones and
 * one legacy block. initFeatures creates each implementation, passing the application context to
 * those that take one. It groups them through baseFeatures and a11Features and hands the three
 * lists to Ubm.util.merge. optionalFeatures adds nothing for this module.
 */
package com.seldanex.mod.a11

import android.content.Context
import com.seldanex.android.ubpay.ui.UbA11UiSettingImpl
import com.seldanex.common.init.UbInitializerImpl
import com.seldanex.core.Ubm
import com.seldanex.core.block.UbBlock
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.security.UbRsaEncrypterImpl
import com.seldanex.feature.base.UbActivityHolderImpl
import com.seldanex.feature.base.UbBaseFeature
import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.permission.UbPermissionImpl
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.storage.UbStorageDaoImpl
import com.seldanex.feature.base.sys.device.UbDeviceDaoImpl
import com.seldanex.feature.base.util.base64.UbBase64AndroidImpl
import com.seldanex.feature.base.util.log.UbAndroidLogImpl
import com.seldanex.feature.base.util.rsablock.UbRsaEncoderImpl
import com.seldanex.feature.push.UbPushFcm
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.securekeypad.UbSecureKeypadNfilter
import com.seldanex.feature.sms.UbSmsRetriever
import com.seldanex.feature.sms.UbSmsRetrieverImpl
import com.seldanex.feature.ubmcall.UbmcallFactoryImpl
import com.seldanex.feature.ui.UbActivityLifeCycleImpl
import com.seldanex.feature.ui.dialog.UbDialogImpl
import com.seldanex.feature.ui.web.UbWebOptionContainerImpl
import com.seldanex.feature.ui.web.gateway.UbWebViewGatewayImpl
import com.seldanex.mod.a11.legacy.UbLegacyImpl
import java.io.IOException
import java.security.GeneralSecurityException

class UbAppInitializerA11(context: Context) : UbAppInitializer(context), UbBaseFeature {

    /**
     * Collects the A11-specific blocks in a fixed order: config, push, storage, secure keypad,
     * then SMS retriever; the list holds exactly these five.
     */
    fun a11Features(
        appConfig: UbAppConfig, push: UbPush, storage: UbStorageDao, secureKeypad: UbSecureKeypad,
        sms: UbSmsRetriever
    ): List<UbBlock> {
        return listOf(appConfig, push, storage, secureKeypad, sms)
    }

    /**
     * Every block is built fresh on each call, and nothing here catches the declared IOException
     * or GeneralSecurityException, so they reach the caller. The config's serverType later fetches
     * the storage block through Ubm, and the storage implementation is created in this same call.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    override fun initFeatures(applicationContext: Context): List<UbBlock> = Ubm.util.merge(
        baseFeatures(
            UbAndroidLogImpl(), UbActivityHolderImpl(), UbA11UiSettingImpl(), UbDialogImpl(),
            UbWebViewGatewayImpl(), UbWebOptionContainerImpl(), UbmcallFactoryImpl(),
            UbPermissionImpl(applicationContext), UbBase64AndroidImpl(), UbDeviceDaoImpl(applicationContext),
            UbRsaEncrypterImpl(), UbRsaEncoderImpl(), UbInitializerImpl(), UbActivityLifeCycleImpl()
        ), a11Features(
            UbAppConfigA11(applicationContext), UbPushFcm(applicationContext),
            UbStorageDaoImpl(applicationContext), UbSecureKeypadNfilter(),
            UbSmsRetrieverImpl(applicationContext)
        ), listOf(UbLegacyImpl(applicationContext))
    )

    /**
     * This module registers no optional blocks, so callers always get an empty list.
     */
    override fun optionalFeatures(applicationContext: Context): List<UbBlock> = emptyList()
}
