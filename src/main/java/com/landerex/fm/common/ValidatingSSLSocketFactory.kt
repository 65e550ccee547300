/*
 * Provides an Apache SSLSocketFactory whose sockets come from its own TLS context with a custom
 * trust manager. That manager accepts a server chain only if the leaf certificate is within its
 * validity dates and the platform's default trust manager also accepts the chain. Any failure is
 * turned into a CertificateException. A layered socket is also checked against the inherited
 * hostname verifier before it is returned.
 */
package com.landerex.fm.common

import com.landerex.fm.util.DebugLog
import java.io.IOException
import java.net.Socket
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.apache.http.conn.ssl.SSLSocketFactory

@Suppress("unused", "DEPRECATION")
class ValidatingSSLSocketFactory @Throws(
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    UnrecoverableKeyException::class
) constructor(keystore: KeyStore?) : SSLSocketFactory(keystore) {
    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order and init calls sslContext.init.
     */
    private val sslContext: SSLContext = SSLContext.getInstance("TLS")
    private val tag = ValidatingSSLSocketFactory::class.java.simpleName

    @Deprecated("Deprecated in Java")
    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): Socket {

        val sslSocket = sslContext.socketFactory.createSocket(socket, host, port, autoClose) as SSLSocket
        // Wraps an already connected socket in TLS for the given host. The verifier throws if the
        // certificate does not match the host, so a mismatched socket is never returned.
        hostnameVerifier?.verify(host, sslSocket)
        return sslSocket
    }

    @Deprecated("Deprecated in Java")
    @Throws(IOException::class)
    override fun createSocket(): Socket {

        // Returns an unconnected socket from the same context, and no hostname check happens on
        // this path.
        return sslContext.socketFactory.createSocket()
    }

    init {
        sslContext.init(null, arrayOf<TrustManager>(object : X509TrustManager {
            @Throws(java.security.cert.CertificateException::class)
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                DebugLog.logger.d(tag, "checkClientTrusted()  authType: $authType")
                try {
                    // Only the leaf's dates are checked for client chains. An empty chain fails on
                    // index 0 and is reported as an invalid certificate.
                    chain[0].checkValidity()
                } catch (e1: Exception) {
                    DebugLog.logger.d(tag, "e1 : $e1")
                    throw java.security.cert.CertificateException("Client Certificate not valid or trusted.")
                }
            }

            @Throws(java.security.cert.CertificateException::class)
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                DebugLog.logger.d(tag, "checkServerTrusted()   authType: $authType")
                try {
                    chain[0].checkValidity()
                    // The chain must also be trusted by the platform trust store
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    // A null KeyStore loads the system's default CAs, and this factory is rebuilt
                    // on every server check.
                    trustManagerFactory.init(null as KeyStore?)
                    // If no X509TrustManager is present, first() throws, and like any failure in
                    // this block it is rethrown as a CertificateException.
                    trustManagerFactory.trustManagers
                        .filterIsInstance<X509TrustManager>()
                        .first()
                        .checkServerTrusted(chain, authType)
                } catch (e2: Exception) {
                    DebugLog.logger.d(tag, "e2 : $e2")
                    throw java.security.cert.CertificateException("Server Certificate not valid or trusted.")
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                DebugLog.logger.d(tag, "getAcceptedIssuers()")
                // Returning an empty array offers peers no accepted CA names.
                return arrayOf()
            }
        }), null)
    }
}
