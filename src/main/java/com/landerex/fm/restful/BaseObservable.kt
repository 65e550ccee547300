package com.landerex.fm.restful

import android.app.Activity
import android.view.View
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.net.ConnectException

abstract class BaseObservable<U, D>(
    protected var activity: Activity?,
    private var isVisiableCommonDialog: Boolean,
) : ObservableTransformer<U, D> {

    private var dialogClickListener: View.OnClickListener? = null

    constructor(activity: Activity? = null) : this(activity, true)

    constructor(activity: Activity, errorDialogClickListener: View.OnClickListener) : this(
        activity,
        true
    ) {
        dialogClickListener = errorDialogClickListener
    }

    override fun apply(upstream: Observable<U>): ObservableSource<D> {
        // RxJava passes 1 for the first failure, so with RETRY_COUNT 3 the first and second
        // failures resubscribe and the third is emitted. A ConnectException is emitted at once,
        // without a retry. Each resubscription runs the whole upstream request again.
        return upstream.retry { retryCount, error ->
            //통신 에러의 경우 실패를 내보냄
            return@retry retryCount < ApiModule.RETRY_COUNT && !isConnectionError(error)
        }
            .flatMap(::toDownStream)
            .flatMap { Observable.just(it) }
            .doOnComplete(::release)
    }

    private fun isConnectionError(throwable: Throwable): Boolean {
        return when (throwable) {
            is ConnectException -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Runs only on completion; if the stream ends with an error, the activity reference is kept.
     */
    fun release() {
        activity = null
    }

    protected abstract fun toDownStream(upstream: U): Observable<D>
}
