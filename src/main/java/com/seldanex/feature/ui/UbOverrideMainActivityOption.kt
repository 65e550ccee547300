/*
 * Lets an option choose which UbMainActivity subclass is launched.
 */
package com.seldanex.feature.ui

interface UbOverrideMainActivityOption : UbUiOption {
    fun overrideMainActivity(): Class<out UbMainActivity>
}
