/*
 * Decides whether BaseRepo passes success and failure callbacks through.
 */
package com.seldanex.core.repository.repo

interface RepoSyncEndCondition {
    fun isSuccess() : Boolean
    fun isDone(): Boolean
    fun isFail(): Boolean
}
