/*
 * Wraps push message text as a web view JavaScript command tagged with the push command constant.
 */
package com.seldanex.feature.base.push

import com.seldanex.core.Constant
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

class UbPushCommand(val message: String) :
    UbWebViewJsCommand(
        Constant.UB_WEB_COMMAND_PUSH,
        message
    ) {
    /**
     * Lets callers pass a UbPushMessage directly; only its message text is kept.
     */
    constructor(pushMessage: UbPushMessage) : this(message = pushMessage.message)
}
