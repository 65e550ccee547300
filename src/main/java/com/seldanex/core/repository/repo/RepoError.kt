/*
 * A repository failure, described by a message that may be null.
 */
package com.seldanex.core.repository.repo

interface RepoError {
    val errorMessage: String?
}
