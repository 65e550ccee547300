/*
 * Connects a native secure keypad (SecureKeypadManager with Crypto) to web pages and to native
 * views. initialize creates the keypad and registers one KeypadListener. Each key event is routed
 * by its code either to a focus move (next, previous, done) or to a key press. Each outcome goes
 * both to the webview listener as a JavaScript string and to the view-mode listener as a typed
 * callback. Either showKeypad overload sets lastLength, the index at which a key press also hides
 * the keypad and fires done and then next focus. The JSON showKeypad uses the first WebView
 * registered through attachWebView, so a page must be attached before it is called.
 */
package com.seldanex.feature.securekeypad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import app.keypad.SecureKeypadManager

import com.seldanex.core.Ubm
import com.seldanex.core.util.base64.UbBase64
import com.seldanex.feature.ui.code.UbRequestCode
import com.seldanex.feature.ui.web.jsFunction
import com.seldanex.feature.ui.web.jsSetValueIntoName

import org.json.JSONObject

import keypadevent.ButtonClickEvent
import keypadevent.KeypadListener

import keypadcrypto.Crypto

class UbSecureKeypadNfilter : UbSecureKeypad {

    /**
     * lateinit and set only in initialize, so any method that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nFilter: SecureKeypadManager
    private var keypadClickListenerWebview: UbSecureKeypadClickListener? = null
    private var keypadClickListenerView: UbSecureKeypadListenerViewMode? = null
    /**
     * The index that ends input. It is 6 after the String showKeypad, or parsed from the JSON
     * parameters in the other overload.
     */
    override var lastLength: Int = 0

    private val nFilterClickListener = object : KeypadListener {
        override fun onNFilterClick(event: ButtonClickEvent) {
            // The field name is the event bytes decoded as UTF-8, and it is passed unchanged to
            // every callback below.
            val fieldName = event.bytes.toString(Charsets.UTF_8)
            val index = event.index
            val value = event.value
            val altValue = event.altValue
            
            when (event.code) {
                // Each of the three focus branches first hides the keypad if it is showing, then
                // notifies the listeners. None of them go through onSecureKeypadClick.
                660169175562888022L -> {
                    // nextFocus
                    if(nFilter.visibility == View.VISIBLE) {
                        nFilter.setKeypadVisibility(View.GONE)
                    }
                    onSecureKeypadNextFocus(fieldName)
                }

                7265331176354107495L -> {
                    //prevFocus
                    if(nFilter.visibility == View.VISIBLE) {
                        nFilter.setKeypadVisibility(View.GONE)
                    }
                    onSecureKeypadPrevFocus(fieldName)
                }

                -5743565934200411539L -> {
                    //doneFocus
                    if(nFilter.visibility == View.VISIBLE) {
                        nFilter.setKeypadVisibility(View.GONE)
                    }
                    onSecureKeypadDoneFocus(fieldName)
                }

                else -> {
                    // Listeners hear about the key before the index check below, so the final key
                    // press reaches them before the done and next focus notifications.
                    onSecureKeypadClick(fieldName, index, value, altValue)
                    // Decrypts the key value and at once overwrites each byte with 0, so no
                    // plaintext copy stays in this array.
                    val buff = Crypto.getInstance().decryptToBytes(event.value)
                    buff.forEachIndexed { iIdx: Int, _: Byte ->
                        buff[iIdx] = 0
                    }

                    // Example: after showKeypad(inputData, listener), lastLength is 6. An event
                    // with index 6 then hides the keypad and sends done and then next focus for
                    // the same field. Any other index only records the key.
                    if (lastLength == index) {
                        if(nFilter.visibility == View.VISIBLE) {
                            nFilter.setKeypadVisibility(View.GONE)
                        }
                        val value = decodeString("")
                        Ubm.getLog().d(value)
                        onSecureKeypadDoneFocus(fieldName)
                        onSecureKeypadNextFocus(fieldName)
                    }
                }
            }
        }
    }

    private fun onSecureKeypadClick(name: String, index: Int, value: String?, altValue: String?) {
        // Builds one JavaScript call from several field assignments. A non-null value is written
        // into slot 0 of the field and also fills a companion field: for two particular names the
        // companion gets slot index - 1, and for any other name it gets altValue at slot 0. A null
        // value uses the value-less form of jsSetValueIntoName on the field and on six, four or
        // one suffixed slots, depending on the name.
        val js = when {
            value != null -> {
                if (name == decodeString("") || name == decodeString("")) {
                    jsFunction(
                        arrayOf(
                            jsSetValueIntoName(name, 0, value),
                            jsSetValueIntoName(name + decodeString(""), index - 1, decodeString(""))
                        )
                    )
                } else {
                    jsFunction(
                        arrayOf(
                            jsSetValueIntoName(name, 0, value),
                            jsSetValueIntoName(name + decodeString(""), 0, altValue)
                        )
                    )
                }
            }

            else -> {
                if (name == decodeString("")) {
                    jsFunction(
                        arrayOf(
                            jsSetValueIntoName(name, 0),
                            jsSetValueIntoName(name + decodeString(""), 0),
                            jsSetValueIntoName(name + decodeString(""), 1),
                            jsSetValueIntoName(name + decodeString(""), 2),
                            jsSetValueIntoName(name + decodeString(""), 3),
                            jsSetValueIntoName(name + decodeString(""), 4),
                            jsSetValueIntoName(name + decodeString(""), 5)
                        )
                    )
                } else if (name == decodeString("")) {
                    jsFunction(
                        arrayOf(
                            jsSetValueIntoName(name, 0),
                            jsSetValueIntoName(name + decodeString(""), 0),
                            jsSetValueIntoName(name + decodeString(""), 1),
                            jsSetValueIntoName(name + decodeString(""), 2),
                            jsSetValueIntoName(name + decodeString(""), 3)
                        )
                    )
                } else {
                    jsFunction(
                        arrayOf(
                            jsSetValueIntoName(name, 0),
                            jsSetValueIntoName(name + decodeString(""), 0)
                        )
                    )
                }
            }
        }

        // Both listeners are optional, and whichever are set receive the event. The webview one
        // gets the script and the view one gets the raw arguments.
        keypadClickListenerWebview?.onSecureKeypadEvent(js)
        keypadClickListenerView?.onSecureKeypadEvent(name, index, value, altValue)
    }

    private fun onSecureKeypadNextFocus(fieldName: String) {
        // The webview listener receives a script string made by wrapping the field name in decoded
        // text, and the view-mode listener gets the matching typed callback. Done and previous
        // focus below follow the same pattern.
        keypadClickListenerWebview?.onSecureKeypadEvent(decodeString("") + fieldName + decodeString(""))
        keypadClickListenerView?.onNextFocus(fieldName)
    }

    /**
     * The default field name lets OnBackPressed report done without knowing which field was
     * active.
     */
    private fun onSecureKeypadDoneFocus(fieldName: String = decodeString("")) {
        keypadClickListenerWebview?.onSecureKeypadEvent(decodeString("") + fieldName + decodeString(""))
        keypadClickListenerView?.onDone(fieldName)
    }

    private fun onSecureKeypadPrevFocus(fieldName: String) {
        keypadClickListenerWebview?.onSecureKeypadEvent(decodeString("") + fieldName + decodeString(""))
        keypadClickListenerView?.onPrevFocus(fieldName)
    }

    override fun encrypt(plain: String): String {
        // Returns Crypto's string form directly, while the ByteArray overload below passes the
        // encrypted bytes through the UbBase64 block's encode.
        return Crypto.getInstance().encryptToString(plain.toByteArray(Charsets.UTF_8))
    }

    override fun encrypt(byteArray: ByteArray): ByteArray {
        return Ubm.getBlock(UbBase64::class.java).encode(
            Crypto.getInstance().encryptBytes(byteArray)
        )
    }

    override fun decrypt(encrypted: String): ByteArray {
        return Crypto.getInstance().decryptToBytes(encrypted)
    }

    override val type: Class<UbSecureKeypad> get() {
        return super.type
    }

    override fun initialize(
        context: Context,
        webviewKeypadClickListener: UbSecureKeypadClickListener?
    ) {
        // The same listener is set again in showKeypad(String, ...), so both show paths deliver
        // events to nFilterClickListener.
        nFilter = SecureKeypadManager(context).apply {
            setKeyBytes(decodeString(""))
            setAutoHide(true)
            setKeypadListener(nFilterClickListener)
        }
        keypadClickListenerWebview = webviewKeypadClickListener
        // Secure mode and input masking are applied after construction, on every initialize call.
        nFilter.setSecureMode(true)
        nFilter.setMaskInput(true)
    }

    override fun setKeypadListenerViewMode(listener: UbSecureKeypadListenerViewMode?) {
        keypadClickListenerView = listener
    }

    override fun setKeyPadLayout(context: Context, v: ViewGroup, keypadViewMode: Boolean) {
        // Returns early when v already holds a view with nf_num_view, so repeated calls add the
        // layout only once.
        if (v.findViewById<View>(R.id.nf_num_view) != null) {
            //이미 설정된
            return
        }

        val viewNumber = View.inflate(context, R.layout.nfilter_num_key_view, null)
        if (!keypadViewMode) {
            // Color 0x00 has zero alpha, so outside view mode the keypad view's background is
            // fully transparent.
            viewNumber.setBackgroundColor(0x00)
        }

        // The check above looks for this id on later calls.
        viewNumber.id = R.id.nf_num_view

        val para = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        v.addView(viewNumber, para)
    }

    override fun attachWebView(webView: WebView?) {
        // A null webView is ignored. Duplicates are not checked, so the same WebView can be added
        // more than once.
        webViewList.add(webView ?: return)
    }

    override fun detachWebView(webView: WebView?) {
        webView?.let {
            // Walks the whole list, so every occurrence of the WebView is removed, not just the
            // first.
            webViewList.iterator().apply {
                while (hasNext()) {
                    if (next() == webView) {
                        remove()
                    }
                }
            }
        }
    }

    override fun isVisible(): Boolean {
        return nFilter.visibility == View.VISIBLE
    }

    override fun showKeypad(inputData: String, listener: UbSecureKeypadListenerViewMode?) {
        nFilter.let {
            it.setInputBytes(inputData)
            it.setKeypadListener(nFilterClickListener)
            // This overload fixes lastLength at 6. The listener passed here replaces any listener
            // set through setKeypadListenerViewMode.
            it.buildKeypad(-2516352365369848050L)
            this.keypadClickListenerView = listener
            lastLength = 6
        }
    }

    override fun showKeypad(initParamData: JSONObject): Boolean {
        // first() throws NoSuchElementException when no WebView is attached, so attachWebView must
        // be called first.
        val webview = webViewList.first()

        var insertValue = decodeString("")
        // Appends every JSON entry as key=value& after the decoded starting text. For entries a→1
        // and b→2 this adds "a=1&b=2&", and the substring then drops the final "&".
        for (key in initParamData.keys()) {
            insertValue += key + "=" + initParamData[key] + "&"
        }

        insertValue = insertValue.substring(0, insertValue.length - 1)
        // getString throws JSONException if the key is missing, and parseInt throws
        // NumberFormatException if the value is not a whole number. Either way the keypad is not
        // loaded.
        lastLength = Integer.parseInt(initParamData.getString(decodeString("")))

        return nFilter.loadKeypadForUrl(
            webview, insertValue, UbRequestCode.REQUEST_SECURE_KEYPAD
        )
    }

    override fun OnBackPressed(): Boolean {
        // Consumes the back press only while the keypad is visible, hiding it and reporting done
        // with the default field name. Otherwise it returns false so the caller handles back
        // itself.
        return if (nFilter.visibility == View.VISIBLE) {
            this.hideNfilter()
            this.onSecureKeypadDoneFocus()
            true
        } else {
            false
        }
    }

    override fun hideNfilter() {
        // Only changes visibility. resetData below closes the keypad through closeKeypad instead.
        nFilter.setKeypadVisibility(View.GONE)
    }

    override fun resetData() {
        nFilter.closeKeypad()
    }

    /**
     * Although declared last, it is created during construction and only read from methods, so it
     * exists before any attach or show call.
     */
    private val webViewList = ArrayList<WebView>()

    companion object {
        // Restores an encoded string constant by XOR-ing its characters, alternating keys from the end.
        @JvmStatic
        fun decodeString(encoded: Any?): String {
            // The cast throws on a null or non-String argument.
            val source = encoded as String
            val length = source.length
            val chars = CharArray(length)
            // Walks from the last character back two at a time: the character at i is XOR-ed with
            // 0x60 and the one before it with 3. For length 4, indices 3 and 1 use 0x60 and
            // indices 2 and 0 use 3. For length 3, indices 2 and 0 use 0x60 and index 1 uses 3.
            var i = length - 1
            while (i >= 0) {
                val current = source[i]
                val previous = i - 1
                chars[i] = (current.code xor 0x60).toChar()
                if (previous < 0) {
                    break
                }
                i = previous - 1
                chars[previous] = (source[previous].code xor 3).toChar()
            }
            return String(chars)
        }
    }
}
