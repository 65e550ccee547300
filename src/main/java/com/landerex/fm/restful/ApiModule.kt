/*
 * Builds the Retrofit client behind every REST call: main() turns the base URL from ServerUrls
 * into a RestfulInterface proxy through getApiInterface and createSslApi, and createSslApi asks
 * getSafeOkHttpClient for a new OkHttp builder. Nothing is cached, so each call to main() creates
 * a new Retrofit instance and a new OkHttpClient. The TLS setup checks server chains against the
 * system trust store and accepts only the host returned by ServerUrls.selectMobileHost(). If that
 * setup throws, a plain builder with the same timeouts and logging rule is returned instead.
 */
package com.landerex.fm.restful

import com.landerex.fm.AppBuildConfig
import com.landerex.fm.util.BuildEnvironment
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.ServerUrls
import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiModule {
    /**
     * Connect and read timeouts, in seconds, applied in both branches of getSafeOkHttpClient.
     */
    private const val CONNECTION_TIME_OUT_SECS = 15L
    private const val READ_TIME_OUT_SECS = 10L
    /**
     * Public because BaseObservable compares its retry counter with it; with 3, a request is
     * attempted at most three times in total.
     */
    const val RETRY_COUNT = 3

    /**
     * Adapted calls subscribe on the io scheduler by default, and bodies are parsed with Gson.
     * Retrofit requires the base URL to end in a slash, because the paths in RestfulInterface are
     * relative.
     */
    private fun createSslApi(server: String): Retrofit {
        return Retrofit.Builder().client(getSafeOkHttpClient().build())
            .baseUrl(server)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun <T> getApiInterface(server: String, rest: Class<T>): T {
        return createSslApi(server).create(rest)
    }

    /**
     * 보안 인터셉터 시킨 OKHttpClient 생성
     * @return OkHttpClient.Builder
     */
    private fun getSafeOkHttpClient(): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        return try {
            // Trust manager backed by the system default trust store, since init gets a null
            // KeyStore. If the factory has no X509TrustManager, first throws and the catch branch
            // below runs.
            val defaultTrustManager =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    .apply { init(null as KeyStore?) }
                    .trustManagers.first { it is X509TrustManager } as X509TrustManager

            // The single manager in this array goes both to the SSLContext and to OkHttp's
            // sslSocketFactory, so both apply the same checks.
            val trustAllCerts =
                arrayOf<TrustManager>(object : X509TrustManager {
                    override fun getAcceptedIssuers(): Array<X509Certificate?> {
                        return arrayOf()
                    }

                    @Throws(CertificateException::class)
                    override fun checkServerTrusted(
                        certs: Array<X509Certificate>?,
                        authType: String?
                    ) {
                        // Checks the leaf certificate's dates first, then the whole chain against
                        // the system store. Any failure, including an empty array, becomes one
                        // CertificateException with a fixed message and without the original
                        // cause.
                        try {
                            certs?.let {
                                it[0].checkValidity()
                                // 시스템 기본 신뢰 저장소로 인증서 체인 검증
                                defaultTrustManager.checkServerTrusted(it, authType)
                            }
                        } catch (e: Exception) {
                            throw CertificateException("Server Certificate not valid or trusted.")
                        }
                    }

                    @Throws(CertificateException::class)
                    override fun checkClientTrusted(
                        certs: Array<X509Certificate>?,
                        authType: String?
                    ) {
                        // Client certificates are checked only for their validity dates.
                        try {
                            certs?.let {
                                it[0].checkValidity()
                            }
                        } catch (e: java.lang.Exception) {
                            throw CertificateException("Client Certificate not valid or trusted.")
                        }
                    }
                })

            // No key managers and the default random source, so trust decisions come only from
            // trustAllCerts.
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustAllCerts, null)

            val sslSocketFactory = sslContext.socketFactory

            // [보안] 인터셉터 추가 debug buildtype만 인터셉터 추가 시킴
            val client = OkHttpClient().newBuilder()
            // The logging interceptor writes full request and response bodies. It is added only
            // when the build type is one of the debug builds.
            if (AppBuildConfig.BUILD_TYPE == BuildEnvironment.DevDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.QaDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.StgDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealDebug.label
            ) {
                client.addInterceptor(loggingInterceptor)
            }
            client.connectTimeout(CONNECTION_TIME_OUT_SECS, TimeUnit.SECONDS)
            client.readTimeout(READ_TIME_OUT_SECS, TimeUnit.SECONDS)
            client.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
            // A connection is accepted only when the host equals ServerUrls.selectMobileHost()
            // exactly and the platform verifier also matches the host to the certificate. Any
            // other host reached through this client fails verification, even when its certificate
            // is valid.
            val defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            client.hostnameVerifier { hostname, session ->
                DebugLog.logger.log(
                    "ApiModule",
                    "hostnameVerifier  hostname : $hostname "
                )
                hostname == ServerUrls.selectMobileHost() &&
                    defaultHostnameVerifier.verify(hostname, session)
            }
            client
        } catch (e: Exception) {
            // Reached when any step above throws; this builder keeps OkHttp's own TLS and hostname
            // checks and has no host restriction.
            val client = OkHttpClient().newBuilder()
            if (AppBuildConfig.BUILD_TYPE == BuildEnvironment.DevDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.QaDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.StgDebug.label ||
                AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealDebug.label
            ) {
                client.addInterceptor(loggingInterceptor)
            }
            client.connectTimeout(CONNECTION_TIME_OUT_SECS, TimeUnit.SECONDS)
            client.readTimeout(READ_TIME_OUT_SECS, TimeUnit.SECONDS)
            client
        }
    }

    /**
     * RestfulAPI
     */
    fun main(): RestfulInterface {
        // ServerUrls.getBaseUrl() is read again on every call, and a new client is built each
        // time.
        return getApiInterface(ServerUrls.getBaseUrl(), RestfulInterface::class.java)
    }
}
