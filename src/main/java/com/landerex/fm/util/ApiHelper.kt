/*
 * Wraps each RestfulApi request so that it is subscribed at once, its response or failure goes to
 * a callback the caller passes in, and its subscription is kept in one shared CompositeDisposable.
 * Every request method takes the same path: ensureDisposable rebuilds the container if
 * clearDisposable2 has set it to null, the stream is subscribed, a success passes the response to
 * the callback and any error passes null, and the Disposable is added to the container.
 * clearDisposable2 disposes all pending subscriptions together, and the next request starts with a
 * new container.
 */
package com.landerex.fm.util

import com.landerex.fm.restful.RestfulApi
import com.landerex.fm.restful.RestfulResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

object ApiHelper {

    private val TAG = "ApiHelper"

    /**
     * Nullable so that clearDisposable2 can drop a disposed container: a disposed
     * CompositeDisposable disposes anything added to it at once, so it has to be replaced, not
     * reused.
     */
    private var disposables: CompositeDisposable? = null

    init {
        disposables = CompositeDisposable()
    }

    private fun ensureDisposable() {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
    }



    /**
     * @des API사용후 Rx 자원 회수
     * @doc disposes of resources using the RxJava dispose function
     *
     * @return void
     */
    fun clearDisposable2() {
        DebugLog.logger.logDebug(TAG, "clearDisposable()")
        disposables?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            // After this, the next request's ensureDisposable builds a new container, and another
            // clearDisposable2 call does nothing until then.
            disposables = null
        }
    }

    /**
     * @des App Validation 정보 얻기
     */
    fun getAppValidation2(
        market: String, key: String,
        callback: (result: RestfulResponse.AppValidation?) -> Unit
    ) {
        DebugLog.logger.logDebug(TAG, "getAppValidation()")

        ensureDisposable()

        val observable = RestfulApi.appValidation(market, key)
            .subscribe(
                { response ->
                    DebugLog.logger.logErrorWithTag(TAG, "getAppValidation()  ok")
                    callback(response)
                }
                ,
                { throwable ->
                    DebugLog.logger.logErrorWithTag(TAG, "getAppValidation()  api fail  : ${throwable.message}")
                    // Every error becomes a null result, so callers must read null as failure; the
                    // throwable itself only reaches the log.
                    callback(null)
                }
            )

        // Not null here, because ensureDisposable ran at the start of this same call.
        observable.addTo(disposables!!)
    }

    /**
     * @des 앱버전정보 얻기
     */
    fun getAppVersion2(callback: (result: RestfulResponse.AppVersion?) -> Unit) {
        DebugLog.logger.logDebug(TAG, "getAppVersion()")

        ensureDisposable()

        val observable = RestfulApi.appVersion()
            .subscribe(
                { response ->
                    DebugLog.logger.logErrorWithTag(TAG, "getAppVersion()  ok")
                    callback(response)
                }
                ,
                { throwable ->
                    DebugLog.logger.logErrorWithTag(TAG, "getAppVersion()  api fail  : ${throwable.message}")
                    callback(null)
                }
            )

        observable.addTo(disposables!!)
    }

    /**
     * @des CloseBanner 정보 얻기
     */
    fun getCloseBannerInfo2(callback: (result: RestfulResponse.CloseBanner?) -> Unit) {
        DebugLog.logger.logDebug(TAG, "getCloseBannerInfo()")

        ensureDisposable()

        val observable = RestfulApi.closeBanner()
            .subscribe(
                { response ->
                    DebugLog.logger.logErrorWithTag(TAG, "getCloseBannerInfo()  ok")
                    callback(response)
                }
                ,
                { throwable ->
                    DebugLog.logger.logErrorWithTag(TAG, "getCloseBannerInfo()  api fail  : ${throwable.message}")
                    callback(null)
                }
            )

        observable.addTo(disposables!!)
    }


    /**
     * @des 스플리시화면 정보 얻기
     */
    fun getSplashInfo2(callback: (result: RestfulResponse.Splash?) -> Unit) {
        DebugLog.logger.logDebug(TAG, "getSplashInfo()")

        ensureDisposable()

        val observable = RestfulApi.splash()
            .subscribe(
                { response ->
                    DebugLog.logger.logErrorWithTag(TAG, "getSplashInfo()  ok")
                    callback(response)
                }
                ,
                { throwable ->
                    DebugLog.logger.logErrorWithTag(TAG, "getSplashInfo()  api fail  : ${throwable.message}")
                    callback(null)
                }
            )

        observable.addTo(disposables!!)
    }


    /**
     * @des 인증데이터 보내기
     */
    fun setAuthSend2(jsonStr: String, callback: (result: RestfulResponse.AuthSend?) -> Unit) {
        DebugLog.logger.logDebug(TAG, "setAuthSend()")

        ensureDisposable()

        val observable = RestfulApi.authSend(jsonStr)
            .subscribe(
                { response ->
                    DebugLog.logger.logErrorWithTag(TAG, "setAuthSend()  ok")
                    callback(response)
                }
                ,
                { throwable ->
                    DebugLog.logger.logErrorWithTag(TAG, "setAuthSend()  api fail  : ${throwable.message}")
                    callback(null)
                }
            )

        // Like the other requests, the subscription joins the shared container, so
        // clearDisposable2 can cancel a send that is still in flight.
        observable.addTo(disposables!!)
    }
}
