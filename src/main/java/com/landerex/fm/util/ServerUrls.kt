package com.landerex.fm.util

/**
 * The app's server addresses. The web and API host comes from the setting `fm.baseUrl` (a system
 * property), so that a run points it at a server on this machine.
 */
object ServerUrls {
    val BaseUrl2: String = System.getProperty("fm.baseUrl", "http://127.0.0.1:8080/")

    fun getBaseUrl(): String = if (BaseUrl2.endsWith("/")) BaseUrl2 else "$BaseUrl2/"
}
