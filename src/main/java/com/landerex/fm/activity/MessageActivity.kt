/*
 * Shows a screen of push messages. onCreate sizes the list images to the screen and sets up the
 * RecyclerView adapter. Each onResume rebuilds the list from a header row, an optional
 * notification-off notice and the stored messages. Messages arrive asynchronously from
 * PushRepository, so the list is finished on the UI thread inside its callback, and unread
 * messages are then flagged read and written back. The adapter must exist before loadPushMessages
 * runs, and the onCreate-before-onResume order ensures this.
 */
package com.landerex.fm.activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.landerex.fm.R
import com.landerex.fm.adapter.MessageAdapter
import com.landerex.fm.db.MsgItemType
import com.landerex.fm.db.PushMsg
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.PushRepository
import com.landerex.fm.util.UiUtil
import analytics.NFilterListener
import app.binding.ActivityMessageBinding
import java.util.HashMap

class MessageActivity : AppCompatActivity(), View.OnClickListener {
	private val TAG = MessageActivity::class.java.simpleName
	private lateinit var binding: ActivityMessageBinding
	private lateinit var adapter: MessageAdapter

	/**
	 * Enabled from the start, so every system back press goes to closeActivity instead of the
	 * default handling.
	 */
	private val onBackPressedCallback = object : OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			DebugLog.logVerboseWithTag(TAG, "handleOnBackPressed()")
			closeActivity()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		DebugLog.logDebug(TAG, "onCreate()")
		
		binding = ActivityMessageBinding.inflate(layoutInflater)
		setContentView(binding.root)
		
		// Must run before onResume, because it creates the adapter that loadPushMessages fills.
		setupImageLayout()
		
		val param: HashMap<String, String> = HashMap()
		param["Class"] = "MessageActivity"
		NFilterListener.logEvent("NativeApp", param)

		// Registered with this activity as lifecycle owner, so the dispatcher removes the callback
		// when the activity is destroyed.
		onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
	}
	
	override fun onResume() {
		super.onResume()
		// Reloads on every resume, so messages that arrive while the screen is hidden appear when
		// it returns.
		loadPushMessages()
	}
	
	override fun onDestroy() {
		DebugLog.logDebug(TAG, "onDestroy()")
		super.onDestroy()
	}
	
	private fun setupImageLayout() {
		val screenWidth = resources.displayMetrics.widthPixels
		// The image spans the screen minus 32dp of margin, with a 2:1 width-to-height ratio. For
		// example, a 1080px-wide screen at 3x density gives 1080 - 96 = 984 by 492.
		val imgWidth = screenWidth - UiUtil.dpToPx(this, 32)
		val imgHeight = imgWidth / 2
		val normalRadius = UiUtil.dpToPx(this, 8)
		
		// Images wider than the 768px base get a proportionally smaller corner radius
		val imgScale = imgWidth.toFloat() / 768
		DebugLog.logVerboseWithTag(TAG, "imgScale : $imgScale")
		// At scale 1.3 or below the radius is kept. For example, 984px gives a scale of 1.28, so
		// the radius stays 8dp (24px at 3x). With 1344px the scale is 1.75, so 0.4 applies: delta
		// 576, adjustedDelta 230, radius 24*768/998 = 18.
		val adjustedRadius = if (imgScale > 1.3) {
			val delta = (imgWidth - 768)
			val adjustValue: Double = when {
				imgScale > 3.2 -> 0.7
				imgScale > 2.7 -> 0.6
				imgScale > 2.0 -> 0.5
				imgScale > 1.5 -> 0.4
				else -> 0.3
			}
			
			DebugLog.logDebug(TAG, "adjustValue : $adjustValue")
			val adjustedDelta = (delta * adjustValue).toInt()
			DebugLog.logDebug(TAG, "delta : $delta")
			DebugLog.logDebug(TAG, "adjustedDelta : $adjustedDelta")
			// Integer division truncates the result, and the radius shrinks as adjustedDelta
			// grows.
			normalRadius * 768 / (768 + adjustedDelta)
		} else {
			normalRadius
		}
		
		DebugLog.logVerboseWithTag(TAG, "imgWidth : $imgWidth")
		DebugLog.logDebug(TAG, "imgCoverRadius : $normalRadius")
		DebugLog.logVerboseWithTag(TAG, "adjustedRadius : $adjustedRadius")

		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		adapter = MessageAdapter()
		// Sizes are passed before the adapter is attached to the RecyclerView.
		adapter.setSizes(imgWidth, imgHeight, adjustedRadius)
		binding.recyclerView.adapter = adapter
		
		binding.close.setOnClickListener(this)
		binding.back.setOnClickListener(this)
	}
	
	private fun loadPushMessages() {
		DebugLog.logDebug(TAG, "getPushMsg()")
		val notiOffMsg = getString(R.string.push_msg_noti_off_desc_msg_02)
		// The flag-taking overload is used from API 24, and the deprecated one-argument form is
		// used below that.
		val notiOffMsgSpanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(notiOffMsg, Html.FROM_HTML_MODE_LEGACY)
		} else {
			@Suppress("DEPRECATION") Html.fromHtml(notiOffMsg)
		}
		
		// Defaults to false, so the notice row is shown when the preference was never set.
		val isPush = PreferenceStore.getBoolean("push", false)
		DebugLog.logDebug(TAG, "isPush : $isPush")
		val msgItemList = ArrayList<MsgItemType>()
		// A type 0 row always leads the list, and a type 1 row follows only when push is off.
		msgItemList.add(MsgItemType(0))
		if (!isPush) {
			msgItemList.add(MsgItemType(1, spannedText = notiOffMsgSpanned))
		}
		
		val pushMsgCount = UiUtil.pushMsgCount()
		PushRepository.loadMessages(pushMsgCount) { msgList ->
			DebugLog.logDebug(TAG, "")
			runOnUiThread {
				// Each message becomes a type 2 row with its position. An empty result adds a
				// single type 3 row instead.
				if (msgList.isNotEmpty()) {
					val list = msgList.toMutableList()
					list.forEachIndexed { index, item ->
						msgItemList.add(MsgItemType(2, item, msgIdx = index))
					}
				} else {
					msgItemList.add(MsgItemType(3))
				}
				
				// msgItemList is created fresh on each load, so rows do not pile up across
				// resumes.
				adapter.setItems(msgItemList)
				
				val unreadList = mutableListOf<PushMsg>().apply {
					// Only messages that were unread are flagged and collected, so already-read
					// ones are not written again.
					msgList.forEach { msg -> if (!msg.read) { msg.read = true; add(msg) } }
				}
				if (unreadList.isNotEmpty()) {
					DebugLog.logDebug(TAG, "unreadList cnt: ${unreadList.size}")
					// The result is only logged. A failed update leaves the in-memory flags set to
					// read.
					PushRepository.updateMessages(unreadList) { result ->
						DebugLog.logDebug(TAG, "updateMsgs()  result: $result")
					}
				}
				
			}
		}
	}

	override fun onClick(v: View?) {
		val id = v?.id
		// Both buttons close the screen the same way, and clicks from other views are ignored.
		if (id == R.id.close || id == R.id.back) {
			finish()
		}
	}
	
	private fun closeActivity() {
		finish()
	}
}
