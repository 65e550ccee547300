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

    override fun getAppHash(): String {
        return option?.appHash() ?: ""
    }

    override fun getDeviceUniqueId(): String {
        return UbDeviceIdGetter().getDeviceId(mContext)
    }

    /**
     * 电话卡中的电话号码
     */
    override fun getPhoneNumber(): String {
        return UbUsimInfo().getPhoneNumber(mContext) ?: ""
    }

    override fun getPushToken(token: OnResultPushToken) {
        try {
            Ubm.getBlock(UbPush::class.java).getPushToken(token)
        } catch (e: UbmException.NoSuchBlock) {
            token.onResult(xorDecode(""))
        }
    }

    override fun getVmType(): String {
        return UbUsimInfo().getCompany(mContext) ?: ""
    }

    override fun attachOption(option: UbDeviceOption) {
        this.option = option
    }

}
