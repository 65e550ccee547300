/*
 * Supplies the main activity class and the fragments for this UI setting. It prefers the last
 * registered main-activity override option and caches each fragment by tag, so repeated lookups
 * return one instance.
 */
package com.seldanex.android.ubpay.ui

import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbOverrideMainActivityOption
import com.seldanex.feature.ui.UbUiSettingImpl
import com.seldanex.feature.ui.fragment.UbBaseFragment

/**
 * Ub ui setting
 *
 */
class UbA11UiSettingImpl : UbUiSettingImpl() {
    /**
     * last picks the most recently added override. With none, last throws NoSuchElementException,
     * and the catch falls back to the default activity.
     */
    override val mainActivity: Class<out UbBaseActivity> get() {
        // override 된 MainActivity 를 체크한다.
        return try {
            (uiOptions.last { it is UbOverrideMainActivityOption } as UbOverrideMainActivityOption).overrideMainActivity()
        } catch (e: NoSuchElementException) {
            UbA11MainActivity::class.java
        }
    }

    /**
     * UB webfragment
     *
     * @param tagName
     * @return
     */
    override fun getUbFragment(tagName: String): UbBaseFragment {
        if (fragmentMap.containsKey(tagName)) {
            // A cached entry wins before the tag switch, so the main tag yields the same fragment
            // on every call.
            return fragmentMap[tagName]!! as UbBaseFragment;
        }

        val fragment = when (tagName) {
            UbMainActivity.MAIN_FRAGMENT_TAG -> UbA11WebviewFragment();
            else -> super.getUbFragment(tagName);
        }

        // Fragments from the superclass are cached here too, keyed by the requested tag.
        fragmentMap[tagName] = fragment;

        return fragment;
    }
}
