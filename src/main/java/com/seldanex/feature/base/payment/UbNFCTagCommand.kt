/*
 * Passes a message unchanged as the data of a UbWebViewJsCommand. The message is given directly or
 * taken from a UbPushMessage.
 */
package com.seldanex.feature.base.payment

import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

class UbNFCTagCommand(val message: String) : UbWebViewJsCommand("", message) {
    constructor(pushMessage: UbPushMessage) : this(pushMessage.message)
}
