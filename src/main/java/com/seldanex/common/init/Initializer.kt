/*
 * A unit of setup that reports completion through callbacks, with an optional failure cause.
 */
package com.seldanex.common.init

interface Initializer {
    fun initialize(success: () -> Unit, fail: (cause: String?) -> Unit)
}
