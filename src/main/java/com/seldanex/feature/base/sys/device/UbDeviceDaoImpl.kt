/*
 * Implements UbDeviceDao by handing each device property to a helper. appHash reads the attached
 * UbDeviceOption, deviceUniqueId goes through UbDeviceIdGetter, and phoneNumber and vmType each
 * build a fresh UbUsimInfo on every read. appHash is an empty string until attachOption has stored
 * an option.
 */
package com.seldanex.feature.base.sys.device

import android.content.Context
import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.repository.device.UbDeviceOption
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.sharedpreference.security.xorDecode

class UbDeviceDaoImpl(val mContext: Context) : UbDeviceDao {
    var option: UbDeviceOption? = null

    override val appHash: String get() {
        return option?.appHash() ?: ""
    }

    override val deviceUniqueId: String get() {
        // Recomputed on every read; no value is cached.
        return UbDeviceIdGetter().getDeviceId(mContext)
    }

    /**
     * 电话卡中的电话号码
     */
    override val phoneNumber: String get() {
        return UbUsimInfo().getPhoneNumber(mContext) ?: ""
    }

    /**
     * Hands the callback to the UbPush block registered with Ubm. If Ubm.getBlock throws
     * NoSuchBlock, the callback is still answered, with a decoded fallback string.
     */
    override fun getPushToken(token: OnResultPushToken) {
        try {
            Ubm.getBlock(UbPush::class.java).getPushToken(token)
        } catch (e: UbmException.NoSuchBlock) {
            token.onResult(xorDecode(""))
        }
    }

    override val vmType: String get() {
        return UbUsimInfo().getCompany(mContext) ?: ""
    }

    override fun attachOption(option: UbDeviceOption) {
        this.option = option
    }

}
