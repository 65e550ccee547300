package com.seldanex.core

object Constant {
    /**
     * Charset name as a string, for Java APIs that take a charset name rather than a Charset
     * object.
     */
    @JvmField val EUC_KR: String = "euc-kr"

    /*
     * ubWebapp에서 UbApp에 접속한 후, 해당 명령어를 이용하여, UbApp측에서 적절한 처리를 수행하기 위함
     */
    @JvmField val UB_WEB_COMMAND_PAYMENT: String = "ub.web.payment"
    @JvmField val UB_WEB_COMMAND_CANCEL: String = "ub.web.cancel"
    @JvmField val UB_WEB_COMMAND_ZERO_QR_REQ: String = "ub.web.zeroPointQrReq"
    @JvmField val UB_WEB_COMMAND_ZERO_REQ: String = "ub.web.zeroPointPaymentReq"
    @JvmField val UB_WEB_COMMAND_ZEROQR: String = "ub.web.zeroQR"
    @JvmField val UB_WEB_COMMAND_PUSH: String = "ub.web.push"
}
