/*
 * Wraps a subclass's execute so that its results reach the caller only when the sync condition
 * allows, and in async mode only the first result gets through. The default condition answers true
 * to everything, so results pass until setSyncCondition replaces it.
 */
package com.seldanex.core.usecase

/**
 * Runs execute and passes its results on only when the sync condition allows, as BaseRepo does.
 */
abstract class BaseUsecase<P : UsecaseParam, R : UsecaseResult> {
    private var isFirstTime = true

    private var syncCondition: SyncEndCondition = object : SyncEndCondition {
        override fun isDone(): Boolean = true
        override fun isSuccess(): Boolean = true
        override fun isFail(): Boolean = true
    }

    abstract fun execute(param: P, success: (R) -> Unit, fail: (UsecaseError) -> Unit)

    // When isAsync is set, only the first result is passed on
    fun execute(param: P, success: (R) -> Unit, fail: (UsecaseError) -> Unit, isAsync: Boolean) {
        // Each async run rearms the flag, so that run's own first result can pass.
        if (isAsync) synchronized(this) { isFirstTime = true }
        try {
            execute(param, { result: R ->
                if (syncCondition.isSuccess() && runIfOnlyOnce(isAsync)) success(result)
            }, { error ->
                if (syncCondition.isFail() && runIfOnlyOnce(isAsync)) fail(error)
            })
        } catch (e: Exception) {
            // An exception thrown by execute itself goes to fail as a UsecaseException, skipping
            // both checks.
            fail(UsecaseException(e))
        }
    }

    fun setSyncCondition(condition: SyncEndCondition) {
        syncCondition = condition
    }

    protected fun done(doneSuccess: () -> Unit, doneFail: () -> Unit) {
        if (syncCondition.isDone()) {
            if (syncCondition.isSuccess()) doneSuccess() else doneFail()
        }
    }

    /**
     * Synchronized, so when a success and a fail race on two threads, only one of them gets
     * through.
     */
    @Synchronized
    private fun runIfOnlyOnce(use: Boolean): Boolean {
        if (!use) return true
        if (!isFirstTime) return false
        isFirstTime = false
        return true
    }
}
