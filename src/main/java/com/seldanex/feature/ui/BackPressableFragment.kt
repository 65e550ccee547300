/*
 * Declares one Boolean query, isBackPress, for fragments to implement.
 */
package com.seldanex.feature.ui

interface BackPressableFragment {
    fun isBackPress(): Boolean
}
