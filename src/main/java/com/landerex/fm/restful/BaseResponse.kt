package com.landerex.fm.restful

import java.io.Serializable

/**
 * 서버 응답값을 기반으로 한다.
 */
open class BaseResponse<Body : Any?> : Serializable
