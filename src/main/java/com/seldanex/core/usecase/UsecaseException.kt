/*
 * Wraps a caught Exception as a UsecaseError that reports its localized message.
 */
package com.seldanex.core.usecase

class UsecaseException(val e: Exception) : UsecaseError {

    override val errorMessage: String?
        get() = e.localizedMessage
}
