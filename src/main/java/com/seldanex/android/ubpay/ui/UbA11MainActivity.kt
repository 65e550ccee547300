package com.seldanex.android.ubpay.ui

import android.os.Bundle
import com.seldanex.feature.ui.UbMainActivity

/**
 * UbA11MainActivity
 *
 * A11MainActivity Override
 *
 * @constructor Create empty Ub a 11 main activity
 *
 */
class UbA11MainActivity : UbMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNetworkErrorViewType2()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Activity 시작 직후
     */
    override fun onInitializeSuccess() {
        // 스플래시 해제
        if (!isFirstTimeSpalsh) {
            showSplash(false)
        } else {
            isFirstTimeSpalsh = false
        }

        drawFragment()

        // Uri 처리
        super.processIntent(intent)
    }
}
