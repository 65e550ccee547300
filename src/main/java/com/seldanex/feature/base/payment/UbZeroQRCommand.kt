/*
 * Passes a message unchanged as the data of a UbWebViewJsCommand tagged with
 * UB_WEB_COMMAND_ZEROQR. The message is given directly or taken from a UbPushMessage.
 */
package com.seldanex.feature.base.payment

import com.seldanex.core.Constant
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

class UbZeroQRCommand(val message: String) : UbWebViewJsCommand(
    Constant.UB_WEB_COMMAND_ZEROQR,
    message
) {
    constructor(pushMessage: UbPushMessage) : this(pushMessage.message)
}
