/*
 * Wraps a URL as the data of a UbWebViewJsCommand. With no argument, the data is an empty string.
 */
package com.seldanex.feature.base.payment

import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

class UbServiceShowCommand(url: String = "") : UbWebViewJsCommand("", url) {
}
