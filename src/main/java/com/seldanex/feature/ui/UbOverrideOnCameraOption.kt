/*
 * Lets an option take over camera handling, passing back a string result.
 */
package com.seldanex.feature.ui

interface UbOverrideOnCameraOption : UbUiOption {
    fun overrideOnCamera(callback: (String) -> Unit)
}
