/*
 * Exposes three read-only LiveData streams: call JSON, call message and payment action result.
 * Each send method pushes a value and then resets the stream to null.
 */
package com.seldanex.feature.base.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldanex.core.block.UbBlock
import org.json.JSONObject

/**
 * 값을 전달한 뒤 바로 null 로 되돌려 한 번만 전달되도록 한다.
 */
class UbLiveData : UbBlock {
    override val type: Class<UbLiveData>
        get() = UbLiveData::class.java

    private var _ubmcallJson = MutableLiveData<JSONObject?>()
    private var _ubmcallMessage = MutableLiveData<String?>()

    private var _paymentActionResult = MutableLiveData<JSONObject?>()
    val ubmcallJson: LiveData<JSONObject?>
        get() = _ubmcallJson

    val ubmcallMessage: LiveData<String?>
        get() = _ubmcallMessage

    val paymentActionResult: LiveData<JSONObject?>
        get() = _paymentActionResult

    /**
     * Each pair of assignments uses LiveData.setValue, so these methods must run on the main
     * thread. Active observers get the value and then null, so they must ignore null. An observer
     * that starts later sees only null.
     */
    fun setPaymentActionResult(value: JSONObject) {
        _paymentActionResult.value = value
        _paymentActionResult.value = null
    }

    fun sendUbmcallData(value: JSONObject?) {
        _ubmcallJson.value = value
        _ubmcallJson.value = null
    }

    fun sendUbmcallMessage(message: String?) {
        _ubmcallMessage.value = message
        _ubmcallMessage.value = null
    }
}
