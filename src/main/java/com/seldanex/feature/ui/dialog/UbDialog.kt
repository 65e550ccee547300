package com.seldanex.feature.ui.dialog

import android.content.DialogInterface
import androidx.annotation.StringRes
import com.seldanex.core.block.option.UbOptionUser
import com.seldanex.feature.base.UbContextBlock

interface UbDialog : UbContextBlock, UbOptionUser<UbDialogOption> {

    override fun getType(): Class<UbDialog> {
        return UbDialog::class.java
    }

    override fun getOptionType(): Class<UbDialogOption> {
        return UbDialogOption::class.java
    }

    class DialogButton(
        val btnText: String? = null,
        @StringRes val btnTextRes: Int? = null,
        val btnEvent: (DialogInterface, Int) -> Unit = { d, _ -> d.dismiss() }
    )

    fun show(
        title: CharSequence? = null,
        @StringRes titleRes: Int? = null,
        message: CharSequence? = null,
        @StringRes messageRes: Int? = null,
        positive: DialogButton? = null,
        negative: DialogButton? = null,
        cancelable: Boolean = true,
        centeralign: Boolean = false
    )
}
