/*
 * Supplies the A11 module's app configuration: fixed identity values, the installed version, a
 * permission list chosen by SDK level, a mapping from page names to web paths, and the server type
 * kept in storage. The version is computed once. The permission list and server type are rebuilt
 * on every read.
 */
package com.seldanex.mod.a11

import android.Manifest
import android.content.Context
import android.os.Build
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.config.UbBuildType
import com.seldanex.core.config.UbModuleType
import com.seldanex.core.config.UbServerType
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.ui.web.url.UbUrl

class UbAppConfigA11(val context: Context) : UbAppConfig {

    override val appType = "A11"
    override val moduleType = UbModuleType.AppModule
    override val domain = "w11.service.example"
    override val packageName = context.packageName
    /**
     * Read from the package manager on first access through getVersion, then cached for the life
     * of this object.
     */
    override val version by lazy { context.getVersion(packageName) }
    override var usingUbSplash = false
        private set
    override val statusbarMainColor = "#FFFFFF"
    override val buildType = UbBuildType.Release
    override val usingStagingServer = true
    /**
     * A new list is built on each read: API 30 (R) and above asks for READ_PHONE_NUMBERS, lower
     * levels for READ_PHONE_STATE.
     */
    override val essentialPermissions: ArrayList<String>
        get() = arrayListOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Manifest.permission.READ_PHONE_NUMBERS
        else Manifest.permission.READ_PHONE_STATE)
    /**
     * Matches urlPage against enum constant names, so UbUrl.SplashFirstTime.name gives a path
     * carrying the query enter=app, and any name not listed gives an empty string.
     */
    override fun getUrlName(urlPage: String): String = when {
        urlPage == UbUrl.Splash.name -> "ub_splash"
        urlPage == UbUrl.SplashFirstTime.name -> "ub_splash?enter=app"
        urlPage == UbUrl.Main.name -> "ub_main"
        urlPage == UbUrl.Auth.name -> "ub_user_auth"
        urlPage == UbUrl.Tou.name -> "ub_user_agree"
        urlPage == UbUrl.PayMain.name -> "ub_payment_online"
        urlPage == UbUrl.History.name -> "ub_org_search"
        urlPage == UbUrl.RsaTest.name -> "rsa"
        urlPage == UbUrl.PopupTest.name -> "popup_p"
        urlPage == UbUrl.NfilterTest.name -> "nshc"
        urlPage == UbUrl.LocalError.name -> "about:blank"

        else -> ""
    }

    override val serverType: UbServerType
        get() {
            // The key is appType followed by the stored key constant, so A11 keeps its own last
            // choice; a missing value counts as the real server.
            val serverType = Ubm.getBlock(UbStorageDao::class.java)
                .getInt("$appType${UbStorageDao.KEY_LAST_SERVER_TYPE}")
                ?: UbStorageDao.TYPE_REAL_SERVER
            // Dev, staging and real map to Dev, Test and Live; any other stored number also falls
            // to Dev.
            return if (serverType == UbStorageDao.TYPE_DEV_SERVER) UbServerType.Dev
            else if (serverType == UbStorageDao.TYPE_STAGING_SERVER) UbServerType.Test
            else if (serverType == UbStorageDao.TYPE_REAL_SERVER) UbServerType.Live
            else UbServerType.Dev
        }
}
