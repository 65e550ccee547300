/*
 * Declares app settings as a block. The type override fixes the registry key to UbAppConfig for
 * every implementation, so Ubm.getConf() finds whichever implementation was registered last.
 */
package com.seldanex.core.config

import com.seldanex.core.block.UbBlock

interface UbAppConfig: UbBlock {
    val domain: String
    fun getUrlName(urlPage: String): String
    val version: String
    val serverType: UbServerType
    val packageName: String
    val statusbarMainColor: String
    val appType: String
    val buildType: UbBuildType
    val moduleType: UbModuleType
    val usingStagingServer: Boolean
    val usingUbSplash: Boolean
    val essentialPermissions: ArrayList<String>

    override val type: Class<UbAppConfig>
        get() = UbAppConfig::class.java
}
