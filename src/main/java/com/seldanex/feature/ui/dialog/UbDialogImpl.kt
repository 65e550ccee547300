/*
 * Shows a dialog by building a fresh UbCustomDialog from its arguments on each show call, and
 * keeps any option it is given through attachOption.
 */
package com.seldanex.feature.ui.dialog

import androidx.annotation.StringRes

class UbDialogImpl : UbDialog {
    private var mOption: UbDialogOption? = null

    override fun show(
            title: CharSequence?,
            @StringRes titleRes: Int?,
            message: CharSequence?,
            @StringRes messageRes: Int?,
            positive: UbDialog.DialogButton?,
            negative: UbDialog.DialogButton?,
            cancelable: Boolean,
            centeralign: Boolean){
        UbCustomDialog(mContext, title, titleRes, message, messageRes, positive, negative, cancelable, centeralign).show()
    }

    override fun attachOption(mOption: UbDialogOption) {
        this.mOption = mOption
    }
}
