/*
 * A data-free marker usable as any request or return type.
 */
package com.seldanex.core.repository.repo

class None : Repo.ToGet, Repo.ToSet, Repo.ToDelete, Repo.ToReturn
