/*
 * Adapts an Exception to RepoError, exposing its localized message, which may be null.
 */
package com.seldanex.core.repository.repo

class RepoException(val e: Exception): RepoError {
    override val errorMessage: String?
        get() = e.localizedMessage
}
