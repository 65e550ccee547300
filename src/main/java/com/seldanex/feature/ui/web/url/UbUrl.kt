package com.seldanex.feature.ui.web.url

import com.seldanex.core.Ubm

/**
 * The module's web pages. toString() is the page's full URL: the server (the system property
 * `ubpay.baseUrl`, else https:// and the config's domain), "/" and the config's name for the page;
 * a page named about:… is returned as it is.
 */
enum class UbUrl {
    Splash, SplashFirstTime, Main, Auth, Tou, PayMain, History, RsaTest, PopupTest, NfilterTest, LocalError,
    Seoul_Main, Seoul_History, ZeropayClose;

    val urlName: String
        @JvmName("urlName") get() = Ubm.getConf().getUrlName(name)

    fun getUrlName(): String = urlName

    override fun toString(): String {
        val page = urlName
        if (page.startsWith("about:")) return page
        return System.getProperty("ubpay.baseUrl", "https://" + Ubm.getConf().domain).trimEnd('/') + "/" + page
    }
}
