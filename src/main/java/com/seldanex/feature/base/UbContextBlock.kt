/*
 * Lets code outside an activity use the context and window, and launch activities or intent
 * senders, by handing each call to the UbActivityHolder block that Ubm returns.
 */
package com.seldanex.feature.base

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.view.Window
import com.seldanex.core.Ubm
import com.seldanex.core.block.UbBlock
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.ui.UbBaseActivity

/**
 * 액티비티 밖에서 Intent 실행 등이 필요할 때
 * 사용하면 되는 블록
 */
interface UbContextBlock : UbBlock {

	/**
	 * The getter runs on every access and is not cached, so each call uses whatever holder Ubm
	 * returns at that moment.
	 */
	private val mActivityHolder: UbActivityHolder
		get() = Ubm.getBlock(UbActivityHolder::class.java)
	val mContext: Context
		get() = mActivityHolder.context
	val mWindow: Window
		get() = mActivityHolder.getWindow()

	@Throws(UbmException.NoActivityInitialized::class)
	fun startActivity(intent: Intent) {
		mActivityHolder.startActivity(intent)
	}

	@Throws(UbmException.NoActivityInitialized::class)
	fun startActivityForResult(
		intent: Intent,
		requestCode: Int,
		listener: UbBaseActivity.OnActivityResultListener = object : UbBaseActivity.OnActivityResultListener {
			override fun getRequestCode(): Int {
				return requestCode
			}

			override fun onActivityResult(resultCode: Int, data: Intent?) {}
		}
	) {
		mActivityHolder.startActivityForResult(intent, requestCode, listener)
	}

	@Throws(UbmException.NoActivityInitialized::class)
	fun startIntentSenderForResult(
		sender: IntentSender,
		requestCode: Int,
		listener: UbBaseActivity.OnActivityResultListener = object : UbBaseActivity.OnActivityResultListener {
			override fun getRequestCode(): Int {
				return requestCode
			}

			override fun onActivityResult(resultCode: Int, data: Intent?) {}
		}
	) {
		mActivityHolder.startIntentSenderForResult(sender, requestCode, listener)
	}
}
