/*
 * Emits each typed response unchanged, adding only BaseObservable's retry and release handling.
 */
package com.landerex.fm.restful

import android.app.Activity
import io.reactivex.Observable

class ApiObservable<U : BaseResponse<U>>(activity: Activity? = null) :
    BaseObservable<U, U>(activity = activity) {
    override fun toDownStream(upstream: U): Observable<U> {
        return Observable.just(upstream)
    }
}
