package com.seldanex.common.init

import com.seldanex.core.usecase.UsecaseError

/**
 * Use case error whose message is the cause string given at construction, which may be null.
 */
class UbInitializeError(private val cause: String?) : UsecaseError {
    override val errorMessage: String? get() {
        return cause
    }
}
