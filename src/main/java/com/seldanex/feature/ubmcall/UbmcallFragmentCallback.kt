package com.seldanex.feature.ubmcall

import com.seldanex.feature.ui.fragment.UbBaseFragment

/**
 * An answer that also gets the fragment which delivered it to the page.
 */
abstract class UbmcallFragmentCallback(key: String, data: String = "") : UbmcallCallback(key, data) {
    abstract fun onCallbackFragment(fragment: UbBaseFragment)
}
