/*
 * Wraps each test in an FmApiServer. before() publishes the server's API and image URLs in the
 * fm.baseUrl and fm.adminUrl system properties, makes HttpsURLConnection trust the server, and
 * initializes PreferenceStore. after() puts back the earlier socket factory, clears both
 * properties and closes the server.
 */
package com.landerex.fm

import com.landerex.fm.stub.FmApiServer
import com.landerex.fm.util.PreferenceStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Runs the API/image stand-in for each test, with the app's hosts and HTTPS trust pointed at it. */
class ApiServerRule : ExternalResource() {
    lateinit var server: FmApiServer
    private lateinit var defaultSsl: SSLSocketFactory

    override fun before() {
        server = FmApiServer()
        System.setProperty("fm.baseUrl", server.apiUrl())
        System.setProperty("fm.adminUrl", server.imageUrl())
        // Saved so that after() can restore the process-wide default, which would otherwise carry
        // into later tests.
        defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().socketFactory)
        PreferenceStore.init(RuntimeEnvironment.getApplication())
    }

    override fun after() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl)
        System.clearProperty("fm.baseUrl")
        System.clearProperty("fm.adminUrl")
        server.close()
    }
}
