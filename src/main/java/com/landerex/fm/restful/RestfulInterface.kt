package com.landerex.fm.restful

import io.reactivex.Observable
import m7.a_2
import m7.f_2
import m7.j_2
import m7.o_2
import m7.t_2

/**
 * headers defaults to ApiHeader.main(), which is evaluated on every call. RestfulApi never passes
 * its own headers.
 */
interface RestfulInterface {

    /**
     * market and key are sent under these exact names, so renaming the Kotlin parameters does not
     * change the request.
     */
    @f_2("app/selectAppValid.do")
    fun appValidation(
        @t_2("market") market: String,
        @t_2("key") key: String,
        @j_2 headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AppValidation>

    @f_2("app/selectAppUpdate.do")
    fun appVersion(
        @j_2 headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AppVersion>

    // 앱수신동의 입력
    @o_2("api/insertAppRightInfo.do")
    fun authSend(
        @a_2 data: RestfulRequest.AuthSend,
        @j_2 headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.AuthSend>

    @f_2("app/selectCloseBannerInfo.do")
    fun closeBanner(
        @j_2 headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.CloseBanner>

    //스플래쉬 이미지 요청
    @f_2("app/splash.do")
    fun splash(
        @j_2 headers: Map<String, String> = ApiHeader.main()
    ): Observable<RestfulResponse.Splash>
}
