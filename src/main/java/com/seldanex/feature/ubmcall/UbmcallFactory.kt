package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.push.UbPushMessage

@JvmField val UBM_SCHEME = Ubmcall.decodeString("")
@JvmField val UBMCALL_PREFIX = UbPushMessage.decodeString("")
@JvmField val PACKAGE = Ubmcall.decodeString("")
