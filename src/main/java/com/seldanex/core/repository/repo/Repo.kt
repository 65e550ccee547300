package com.seldanex.core.repository.repo

/**
 * A repository: gets, sets and deletes through callbacks. G, S, D and R mark what each call takes
 * and returns.
 */
interface Repo<G : Repo.ToGet, S : Repo.ToSet, D : Repo.ToDelete, R : Repo.ToReturn> {
    interface ToGet
    interface ToSet
    interface ToDelete
    interface ToReturn

    fun get(toGet: G, success: (result: R) -> Unit, fail: (error: RepoError) -> Unit)

    fun set(toSet: S, success: () -> Unit, fail: (error: RepoError) -> Unit)

    fun delete(toDelete: D, success: () -> Unit, fail: (error: RepoError) -> Unit)
}
