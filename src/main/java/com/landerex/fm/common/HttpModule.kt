/*
 * Downloads a URL's body as text through a short-lived Apache client. It also offers helpers to
 * form-encode name/value pairs and to install the platform's default trust managers as the
 * process-wide HTTPS socket factory. fetchText creates and shuts down its own client on each call,
 * so no connection state is shared between calls.
 */
package com.landerex.fm.common

import com.landerex.fm.util.DebugLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.CoreProtocolPNames

class HttpModule {

    /**
     * Returns the whole response body with the platform line separator after every line, so a body
     * of lines "a" and "b" comes back as a, separator, b, separator. Any exception makes it return
     * an empty string instead, including a null or malformed url rejected by URI.
     */
    fun fetchText(url: String?): String {
        @Suppress("DEPRECATION")
        var httpClient: DefaultHttpClient? = null
        try {
            @Suppress("DEPRECATION")
            httpClient = DefaultHttpClient()
            httpClient.params.setParameter(CoreProtocolPNames.USER_AGENT, "android")
            val httpGet = HttpGet()
            httpGet.setHeader("Content-Type", "text/plain; charset=utf-8")
            httpGet.uri = URI(url)

            val responseGet = httpClient.execute(httpGet)
            val resEntity = responseGet.entity

            val instream = resEntity.content
            var line: String?

            val reader = BufferedReader(InputStreamReader(instream))
            val sb = StringBuffer("")
            val newLine = System.getProperty("line.separator")
            try {
                // readLine strips each terminator, so one separator is appended back per line. The
                // reader decodes with the platform default charset, not the charset named in the
                // request header.
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line + newLine)
                }
            } finally {
                reader.close()
            }
            return sb.toString()
        } catch (e: Exception) {
        } finally {
            // Runs on both the return path and the failure path, so the client's connections are
            // released on every call.
            httpClient?.connectionManager?.shutdown()
        }

        return ""
    }

    /**
     * Joins the pairs as name=value separated by "&", each part URL-encoded as UTF-8. For example,
     * pairs (a, 1) and ("b c", 2) give a=1&b+c=2, and an empty list gives an empty string.
     */
    @Suppress("unused")
    private fun encodeParams(params: List<BasicNameValuePair>): String {
        val sbBuff = StringBuilder()
        var first = true
        for (pair in params) {
            if (first) {
                first = false
            } else {
                sbBuff.append("&")
            }
            try {
                sbBuff.append(URLEncoder.encode(pair.name, "UTF-8"))
                sbBuff.append("=")
                sbBuff.append(URLEncoder.encode(pair.value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                DebugLog.logger.d("printStackTrace", "UnsupportedEncodingException:$e")
            }
        }
        return sbBuff.toString()
    }


    companion object {

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, KeyStoreException::class)
        fun applyTrustManager() {
            // Initializing the factory with a null KeyStore loads the platform's default trusted
            // CAs, so the context below trusts what the system trusts.
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)

            try {
                val ctx = SSLContext.getInstance("TLS")
                ctx.init(null, tmf.trustManagers, null)
                // Affects every HttpsURLConnection opened afterwards in the process, not the
                // Apache client used by fetchText.
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.socketFactory)
            } catch (e: Exception) {
                DebugLog.logger.d("printStackTrace", "Exception:$e")
            }
        }
    }

}
