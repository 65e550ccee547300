package com.seldanex.feature.ui.web.gateway

import android.webkit.WebView

abstract class UbWebViewCommand(val callback: (String) -> Unit = { _ -> }) {

    abstract fun execute(view: WebView)

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun decodeString(o: Any): String = decodeAlternatingXor(o)
        @JvmStatic fun decode(o: Any): String = decodeAlternatingXor(o)
        @JvmStatic fun k(o: Any): String = decodeAlternatingXor(o)


        // Walks the string from its last character backwards, XOR-ing with 0x2c and 0x17 in turn.
        @JvmStatic
        fun decodeAlternatingXor(input: Any): String {
            val text = input as String
            val length = text.length
            val chars = CharArray(length)
            var index = length - 1
            while (index >= 0) {
                chars[index] = (text[index].code xor 0x2c).toChar()
                val next = index - 1
                if (next < 0) {
                    break
                }
                index = next - 1
                chars[next] = (text[next].code xor 0x17).toChar()
            }
            return String(chars)
        }
    }
}
