package com.seldanex.feature.base

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.seldanex.core.block.UbBlock
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

interface UbActivityHolder : UbBlock {
	fun initActivity(activity: UbBaseActivity)

	fun removeActivity(activity: UbBaseActivity)

	val context: Context

	/**
	 * 단말 View의 최상단 Context(TopContext)값 조회 및 저장
	 * Dialog 등에서 액티비티 동작 수행시 사용
	 */
	var topContextForDialog: Context?

	fun getWindow(): Window

	fun startActivity(intent: Intent)

	@Throws(UbmException.NoActivityInitialized::class)
	fun startActivityForResult(
		intent: Intent,
		requestCode: Int,
		listener: UbBaseActivity.OnActivityResultListener
	)

	fun startIntentSenderForResult(
		sender: IntentSender,
		requestCode: Int,
		listener: UbBaseActivity.OnActivityResultListener
	)

	/**
	 * 화면 전환
	 */
	fun switchingFragment(fragmentTagName: String, bundle: Bundle? = null)

	/**
	 * 새로운 Fragment추가
	 */
	fun addFragment(fragmentTagName: String, bundle: Bundle? = null)

	/**
	 * 화면 전환
	 */
	fun switchingFragment(fragmentTagName: String, webViewJsCommand: UbWebViewJsCommand, delay: Long)

	/**
	 * 태그로 Fragment 조회
	 */
	fun getFragmentFromTag(tagName: String): UbBaseFragment?

	/**
	 * Fragment 제거
	 */
	fun removeFragment(fragmentTagName: String)

	/**
	 * 시간차를 두고 Fragment 제거
	 */
	fun removeFragmentWithDelay(fragmentTagName: String, delay: Long)

	/**
	 * 메인 Fragment를 제외한 모든 Fragment 제거
	 */
	fun removeAllExceptMainFragment()

	/**
	 * 화면에 특정 플레그먼트가 보여지고 있는 중인지 확인
	 */
	fun isShowingFragment(tagName: String): Boolean

	/**
	 * 네트워크 에러 화면 표시/해제
	 */
	fun showNetworkErrorView(show: Boolean)

	/**
	 * Fragment 여부 확인
	 */
	fun existFragment(tagName: String): Boolean

	/**
	 * 키패드 입력 모드 설정
	 */
	fun setWindowSoftInputMode(isOnlyWantedKeypad: Boolean)

	/**
	 * 액티비티 종료
	 */
	fun finishActivity()

	fun getLifecycleOwner(): LifecycleOwner?

	fun getLifecycle(): Lifecycle?

	override val type: Class<UbActivityHolder> get() {
		return UbActivityHolder::class.java
	}
}
