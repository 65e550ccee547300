/*
 * Contract polled to tell whether a sync has finished, and how.
 */
package com.seldanex.core.usecase

interface SyncEndCondition {

    fun isDone() : Boolean
    fun isSuccess() : Boolean

    fun isFail() : Boolean
}
