/*
 * Entry points for each endpoint. Each method gets a new RestfulInterface from ApiModule.main(),
 * runs the request on the io scheduler, delivers results on the Android main thread and composes
 * ApiObservable, so that retries and completion handling apply to every call.
 */
package com.landerex.fm.restful

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RestfulApi {

    fun appValidation(market: String, key: String): Observable<RestfulResponse.AppValidation> {
        // The header map comes from the default in RestfulInterface, so callers pass only the
        // query values.
        return ApiModule.main().appValidation(market, key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                ApiObservable()
            )
    }

    fun appVersion(): Observable<RestfulResponse.AppVersion> {
        return ApiModule.main().appVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                ApiObservable()
            )
    }

    /**
     * The string is wrapped in RestfulRequest.AuthSend, which Gson sends as a JSON object whose
     * one field, jsonStr, holds it.
     */
    fun authSend(jsonStr: String): Observable<RestfulResponse.AuthSend> {
        return ApiModule.main().authSend(RestfulRequest.AuthSend(jsonStr)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                ApiObservable()
            )
    }

    fun closeBanner(): Observable<RestfulResponse.CloseBanner> {
        return ApiModule.main().closeBanner().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                ApiObservable()
            )
    }

    fun splash(): Observable<RestfulResponse.Splash> {
        return ApiModule.main().splash().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                ApiObservable()
            )
    }
}
