/*
 * Runs every listed initializer and reports one overall result. initialize calls execute with
 * isAsync = true. The overridden execute starts each initializer and counts successes in a local
 * variable. After each success it calls done with success and fail callbacks.
 */
package com.seldanex.common.init

import com.seldanex.core.usecase.BaseUsecase
import com.seldanex.core.usecase.SyncEndCondition
import com.seldanex.core.usecase.UsecaseError

class UbInitializeUseCase: BaseUsecase<UbInitParam, None>() {
    fun initialize(toInit: UbInitParam, success: (None) -> Unit, fail: (UsecaseError) -> Unit) {
        this.execute(toInit, success, fail, isAsync = true)
    }

    override fun execute(param: UbInitParam, success: (None) -> Unit, fail: (UsecaseError) -> Unit) {
        var count = 0
        this.setSyncCondition(object : SyncEndCondition {
            // Done only when every initializer has succeeded. For example, with 3 initializers
            // this holds after the third success.
            override fun isDone(): Boolean = count == param.initializers.size
            override fun isSuccess(): Boolean = count == param.initializers.size
            override fun isFail(): Boolean = true
        })
        // With no initializers there is nothing to wait for, so success is reported at once.
        if (param.initializers.isEmpty()) success(None())
        for (initializer in param.initializers) {
            initializer.initialize({
                count++
                done({
                    success(None())
                }, { fail(UbInitializeError(initializer::class.java.name)) })
            }, { fail(UbInitializeError(it)) })
        }
    }

}
