/*
 * A WebView whose three constructors all run init. When a stored user serial is non-empty and the
 * app type matches, init puts the MD5 of that serial into the User-Agent: if a pattern captures an
 * existing value, that value is replaced; otherwise the hash is appended with a trailing '|'. The
 * view also tells the base WebView its window is visible unless the window is GONE.
 */
package com.seldanex.feature.ui.web

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.security.toMd5
import com.seldanex.feature.ubmcall.Ubmcall_setNo
import com.seldanex.feature.ui.dialog.decodeXorString
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import java.util.regex.Pattern

class UbBackgroudWebView : WebView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * 将用户序列号的 MD5 值写入 User-Agent...
     */
    fun init() {
        val settings = settings
        // A null or empty serial skips every User-Agent change, and only the final log line runs.
        val userSerialNo = Ubm.getBlock(UbStorageDao::class.java).userSerial
        val appType = Ubm.getBlock(UbAppConfig::class.java).appType
        if (!userSerialNo.isNullOrEmpty()) {
            if (TextUtils.equals(appType, Ubmcall_setNo.UBPAY_APPTYE)) {
                val userSerialNo = Ubm.getBlock(UbStorageDao::class.java).userSerial
                val macValue = (userSerialNo ?: "").toMd5()
                // Group 1 of this pattern is the existing value that gets swapped for the hash;
                // with no match, the hash is appended instead.
                val macaPattern = Pattern.compile(decodeXorString(""))
                val macaMatcher = macaPattern.matcher(settings.userAgentString)
                if (macaMatcher.find()) {
                    val macter = macaMatcher.group(1)?.trim()
                    Ubm.log.d(UbWebViewCommand.decodeString("") + macter + decodeXorString("") + macValue)
                    val userAgent = settings.userAgentString
                    if (macter == null) {
                        return
                    }
                    // replace swaps every occurrence of the captured text in the User-Agent, not
                    // only the matched one.
                    settings.userAgentString = userAgent.replace(macter, macValue)
                    Ubm.log.d(decodeXorString("") + settings.userAgentString)
                } else {
                    settings.userAgentString += UbWebViewCommand.decodeString("") + macValue + '|'
                }

            }
        }
        Ubm.log.d(decodeXorString("") + settings.userAgentString)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // INVISIBLE is passed up as VISIBLE, while a GONE change is dropped, so the superclass is
        // never told of it.
        if (visibility != GONE) {
            super.onWindowVisibilityChanged(VISIBLE)
        }
    }
}
