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
import com.landerex.fm.db.MessageItem
import com.landerex.fm.db.PushMessage
import com.landerex.fm.util.Logger
import com.landerex.fm.util.Prefs
import com.landerex.fm.util.PushRepository
import com.landerex.fm.util.UiUtil
import s3.Tracker
import z3.ActivityMessageBinding
import java.util.HashMap

class MessageActivity : AppCompatActivity(), View.OnClickListener {
	private val TAG = MessageActivity::class.java.simpleName
	private lateinit var binding: ActivityMessageBinding
	private lateinit var adapter: MessageAdapter

	private val onBackPressedCallback = object : OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			Logger.verbose(TAG, "handleOnBackPressed()")
			closeActivity()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Logger.debug(TAG, "onCreate()")
		
		binding = ActivityMessageBinding.inflate(layoutInflater)
		setContentView(binding.root)
		
		setupImageLayout()
		
		val param: MutableMap<String, String> = HashMap()
		param["Class"] = "MessageActivity"
		Tracker.sendEvent("NativeApp", param)

		onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
	}
	
	override fun onResume() {
		super.onResume()
		loadPushMessages()
	}
	
	override fun onDestroy() {
		Logger.debug(TAG, "onDestroy()")
		super.onDestroy()
	}
	
	private fun setupImageLayout() {
		val screenWidth = resources.displayMetrics.widthPixels
		val imgWidth = screenWidth - UiUtil.dpToPx(this, 32)
		val imgHeight = imgWidth / 2
		val normalRadius = UiUtil.dpToPx(this, 8)
		
		// Images wider than the 768px base get a proportionally smaller corner radius
		val imgScale = imgWidth.toFloat() / 768
		Logger.verbose(TAG, "imgScale : $imgScale")
		val adjustedRadius = if (imgScale > 1.3) {
			val delta = (imgWidth - 768)
			val adjustValue: Double = when {
				imgScale > 3.2 -> 0.7
				imgScale > 2.7 -> 0.6
				imgScale > 2.0 -> 0.5
				imgScale > 1.5 -> 0.4
				else -> 0.3
			}
			
			Logger.debug(TAG, "adjustValue : $adjustValue")
			val adjustedDelta = (delta * adjustValue).toInt()
			Logger.debug(TAG, "delta : $delta")
			Logger.debug(TAG, "adjustedDelta : $adjustedDelta")
			normalRadius * 768 / (768 + adjustedDelta)
		} else {
			normalRadius
		}
		
		Logger.verbose(TAG, "imgWidth : $imgWidth")
		Logger.debug(TAG, "imgCoverRadius : $normalRadius")
		Logger.verbose(TAG, "adjustedRadius : $adjustedRadius")

		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		adapter = MessageAdapter()
		adapter.setSizes(imgWidth, imgHeight, adjustedRadius)
		binding.recyclerView.adapter = adapter
		
		binding.close.setOnClickListener(this)
		binding.back.setOnClickListener(this)
	}
	
	private fun loadPushMessages() {
		Logger.debug(TAG, "getPushMsg()")
		val notiOffMsg = getString(R.string.push_msg_noti_off_desc_msg_02)
		val notiOffMsgSpanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(notiOffMsg, Html.FROM_HTML_MODE_LEGACY)
		} else {
			@Suppress("DEPRECATION") Html.fromHtml(notiOffMsg)
		}
		
		val isPush = Prefs.getBoolean("push", false)
		Logger.debug(TAG, "isPush : $isPush")
		val msgItemList = ArrayList<MessageItem>()
		msgItemList.add(MessageItem(0))
		if (!isPush) {
			msgItemList.add(MessageItem(1, spanned = notiOffMsgSpanned))
		}
		
		val pushMsgCount = UiUtil.pushMsgCount()
		PushRepository.loadMessages(pushMsgCount) { msgList ->
			Logger.debug(TAG, "")
			runOnUiThread {
				if (msgList.isNotEmpty()) {
					val list = msgList.toMutableList()
					list.forEachIndexed { index, item ->
						msgItemList.add(MessageItem(2, item, index = index))
					}
				} else {
					msgItemList.add(MessageItem(3))
				}
				
				adapter.setItems(msgItemList)
				
				val unreadList = mutableListOf<PushMessage>().apply {
					msgList.forEach { msg -> if (!msg.isRead()) { msg.setRead(true); add(msg) } }
				}
				if (unreadList.isNotEmpty()) {
					Logger.debug(TAG, "unreadList cnt: ${unreadList.size}")
					PushRepository.updateMessages(unreadList) { result ->
						Logger.debug(TAG, "updateMsgs()  result: $result")
					}
				}
				
			}
		}
	}

	override fun onClick(v: View?) {
		val id = v?.id
		if (id == R.id.close || id == R.id.back) {
			finish()
		}
	}
	
	private fun closeActivity() {
		finish()
	}
}
