package com.landerex.fm.util

import java.net.URI

/**
 * The app's server addresses. They come from settings (system properties): `fm.baseUrl` for the
 * web and API host, `fm.adminUrl` for the admin host that serves the images, `fm.apiKey` for the
 * in-app message key, so that a run points them at servers on this machine.
 */
object ServerUrls {
    val BaseUrl2: String get() = System.getProperty("fm.baseUrl", "http://127.0.0.1:8080/")

    fun getBaseUrl(): String = if (BaseUrl2.endsWith("/")) BaseUrl2 else "$BaseUrl2/"

    /** The admin host; image paths from the API (splash) are appended to it. */
    fun getAdminUrl(): String = System.getProperty("fm.adminUrl", "https://127.0.0.1:8443/")

    /** The only host that image downloads accept. */
    val imageHost: String get() = URI(getAdminUrl()).host

    fun selectImageHost(): String = imageHost

    /** The only host the API client accepts. */
    fun selectMobileHost(): String = URI(getBaseUrl()).host

    val apiKey: String get() = System.getProperty("fm.apiKey", "")

    /** The web login page, the only page the bridge hands the stored auto-login id/pw to. */
    val autoLoginUrl: String get() = getBaseUrl() + "login"
}
