/*
 * Declares the endpoints as Retrofit methods that return RxJava Observables, with paths relative
 * to the base URL set in ApiModule. Each method's headers default to ApiHeader.main(), which is
 * evaluated again on every call.
 */
package com.landerex.fm.restful

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

interface RestfulInterface {

    /**
     * Retrofit URL-encodes market and key and appends them as query parameters.
     */
    @GET("app/selectAppValid.do")
    fun appValidation(
        @Query("market") market: String,
        @Query("key") key: String,
        @HeaderMap headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AppValidation>

    @GET("app/selectAppUpdate.do")
    fun appVersion(
        @HeaderMap headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AppVersion>

    // 앱수신동의 입력
    @POST("api/insertAppRightInfo.do")
    fun authSend(
        @Body data: RestfulRequest.AuthSend,
        @HeaderMap headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AuthSend>

    @GET("app/selectCloseBannerInfo.do")
    fun closeBanner(
        @HeaderMap headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.CloseBanner>

    //스플래쉬 이미지 요청
    @GET("app/splash.do")
    fun splash(
        @HeaderMap headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.Splash>
}
