/*
 * Common shape for use-case errors, exposing an optional readable message.
 */
package com.seldanex.core.usecase

interface UsecaseError {

    val errorMessage: String?
}
