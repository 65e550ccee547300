/*
 * Device-information block that also takes UbDeviceOption options. Its type and optionType
 * identify it to the block system, and vmTypeNumber translates vmType through vmMap.
 */
package com.seldanex.core.repository.device

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionUser

interface UbDeviceDao: UbBlock, UbOptionUser<UbDeviceOption> {
    override val type: Class<UbDeviceDao> get() = UbDeviceDao::class.java
    override val optionType: Class<UbDeviceOption> get() = UbDeviceOption::class.java

    val appHash: String
    val deviceUniqueId: String
    fun getPushToken(callback: OnResultPushToken)

    val phoneNumber: String

    val vmType: String
    /**
     * Returns the mapped code, for example "KT" gives "24"; any unmapped vmType gives null.
     */
    val vmTypeNumber: String?
        get() {
            return vmMap[vmType]
        }
}
