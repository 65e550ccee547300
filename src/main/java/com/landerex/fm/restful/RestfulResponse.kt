/*
 * Response models filled by Gson from JSON bodies. Each class passes itself as BaseResponse's type
 * argument, which lets ApiObservable accept it. Every class has a no-argument constructor, so Gson
 * runs the initializers, and keys missing from the JSON keep the defaults shown.
 */
package com.landerex.fm.restful

class RestfulResponse {
    class AppValidation : BaseResponse<AppValidation>() {
        //비지니스 성공상태여부
        var result: Boolean = false
        var market : String = ""
    }

    class AppVersion : BaseResponse<AppVersion>() {
        //비지니스 성공상태여부
        var result: Boolean = false
        var os : String = ""
        var forceYn : String? = null
        var appVersion : String? = null
    }

    class AuthSend : BaseResponse<AuthSend>() {
        //비지니스 성공상태여부
        var result: Boolean = false
    }

    class CloseBanner : BaseResponse<CloseBanner>() {
        var linkUrl : String? = ""
        var bannerId : String? = ""
        var imageUrl : String? = ""
    }

    class Splash : BaseResponse<Splash>() {
        var imgUrl : String? = ""
    }
}
