package com.seldanex.core.config

import com.seldanex.core.block.UbBlock

interface UbAppConfig: UbBlock {
    fun getDomain(): String
    fun getUrlName(urlPage: String): String
    fun getVersion(): String
    fun getServerType(): UbServerType
    fun getPackageName(): String
    fun getStatusbarMainColor(): String
    fun getAppType(): String
    fun getBuildType(): UbBuildType
    fun getModuleType(): UbModuleType
    fun getUsingStagingServer(): Boolean
    fun getUsingUbSplash(): Boolean
    fun getEssentialPermissions(): ArrayList<String>

    /**
     * Fixed to UbAppConfig, so any implementation is stored under this interface and Ubm.getConf
     * finds it.
     */
    override val type: Class<UbAppConfig>
        get() = UbAppConfig::class.java
}
