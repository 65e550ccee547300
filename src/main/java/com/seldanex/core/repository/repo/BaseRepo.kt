/*
 * Wraps the three-argument get, set and delete of Repo with overloads that pass each callback
 * through a shared RepoSyncEndCondition and, optionally, a one-shot gate. Subclasses may replace
 * syncCondition; the default one answers true to every check, so callbacks pass straight through.
 * When runIfOnlyOnce is true, only the first gated callback on this instance is delivered, across
 * all three operations, because isFirstTime is never reset. An exception thrown synchronously by
 * the underlying call is wrapped in RepoException and passed to fail.
 */
package com.seldanex.core.repository.repo

import com.seldanex.core.Ubm

abstract class BaseRepo<G: Repo.ToGet, S: Repo.ToSet, D: Repo.ToDelete, R: Repo.ToReturn> : Repo<G, S, D, R> {
    /**
     * A single None instance that fits any of the four type parameters when an operation carries
     * no data.
     */
    protected val none = None()

    private var isFirstTime = true

    protected var syncCondition: RepoSyncEndCondition = object : RepoSyncEndCondition {
        override fun isSuccess(): Boolean {
            return true
        }

        override fun isDone(): Boolean {
            return true
        }

        override fun isFail(): Boolean {
            return true
        }
    }

    /**
     * The check runs under the condition's monitor, so a subclass that updates the condition while
     * holding the same lock is seen consistently.
     */
    private fun checkDone(condition: RepoSyncEndCondition): Boolean {
        synchronized(condition) {
            return condition.isDone()
        }
    }

    private fun checkFail(condition: RepoSyncEndCondition): Boolean {
        synchronized(condition) {
            return condition.isFail()
        }
    }

    private fun checkSuccess(condition: RepoSyncEndCondition): Boolean {
        synchronized(condition) {
            return condition.isSuccess()
        }
    }

    // When use is set, returns true only for the first call
    private fun runIfOnlyOnce(use: Boolean) : Boolean {
        var result = true
        if (use) {
            // Locking on this means that when callbacks race, exactly one of them sees isFirstTime
            // as true. A call with use false never touches the flag.
            synchronized(this) {
                if (isFirstTime) {
                    isFirstTime = false

                } else {
                    result = false
                }
            }
        }

        return result
    }

    fun delete(toDelete: D, success: () -> Unit, fail: (error: RepoError) -> Unit, runIfOnlyOnce: Boolean) {
        try {
            delete(toDelete, {
                // Because of short-circuit evaluation, a callback rejected by the condition does
                // not use up the one-shot gate.
                if (checkSuccess(syncCondition) && runIfOnlyOnce(runIfOnlyOnce)) {
                    success()
                }
            }, { error: RepoError ->
                if (checkFail(syncCondition) && runIfOnlyOnce(runIfOnlyOnce)) {
                    fail(error)
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown before the underlying call returns are caught here; the
            // failure is reported without logging.
            fail(RepoException(e))
        }
    }

    /**
     * Calls exactly one of the two callbacks once syncCondition reports that it is done; if it is
     * not yet done, neither callback runs.
     */
    protected fun done(doneSuccess: () -> Unit, doneFail: () -> Unit) {
        if (syncCondition.isDone()) {
            if (checkSuccess(syncCondition))
                doneSuccess()
            else
                doneFail()
        }
    }

    fun get(toGet: G, success: (result: R) -> Unit, fail: (error: RepoError) -> Unit, runIfOnlyOnce: Boolean) {
        try {
            get(toGet, { result: R ->
                if (checkSuccess(syncCondition) && runIfOnlyOnce(runIfOnlyOnce)) {
                    success(result)
                }
            }, { error ->
                if (checkFail(syncCondition) && runIfOnlyOnce(runIfOnlyOnce)) {
                    fail(error)
                }
            }
            )
        } catch (e: Exception) {
            // The stack trace is logged before the exception is wrapped and reported.
            Ubm.log.printStackTrace(e)
            fail(RepoException(e))
        }
    }

    fun set(toSet: S, success: () -> Unit, fail: (error: RepoError) -> Unit, runIfOnlyOnce: Boolean) {
        try {
            set(toSet,
                {
                    if (checkSuccess(syncCondition) && runIfOnlyOnce(runIfOnlyOnce)) {
                        success()
                    }
                },
                { error: RepoError ->
                    if (checkFail(syncCondition)&& runIfOnlyOnce(runIfOnlyOnce)) {
                        fail(error)
                    }
                })
        } catch (e: Exception) {
            Ubm.log.printStackTrace(e)
            fail(RepoException(e))
        }
    }
}
