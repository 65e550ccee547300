package com.seldanex.feature.base.util.rsablock

import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.ui.dialog.UbDialogFactory

@JvmField val KEY_RSA_PUBLIC_KEY = UbDialogFactory.decodeString("")
@JvmField val KEY_RSA_FORMAT = UbDeviceIdGetter.decodeString("")
@JvmField val KEY_RSA_FORMATS = UbDialogFactory.decodeString("")
