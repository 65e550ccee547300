package com.seldanex.feature.ui.dialog

// The names the callers use for UbDialogFactory.decode
fun decodeXorString(o: Any): String = UbDialogFactory.decode(o)
fun decodeString(o: Any): String = UbDialogFactory.decode(o)
fun k(o: Any): String = UbDialogFactory.decode(o)
