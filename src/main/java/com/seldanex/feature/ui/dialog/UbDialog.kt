/*
 * Declares the dialog block contract: it reports UbDialog and UbDialogOption as its block and
 * option classes. It defines DialogButton to carry button text and click handling, and it offers
 * two show forms, the resource-only one forwarding to the full one.
 */
package com.seldanex.feature.ui.dialog

import android.content.DialogInterface
import androidx.annotation.StringRes
import com.seldanex.core.block.option.UbOptionUser
import com.seldanex.feature.base.UbContextBlock

interface UbDialog : UbContextBlock, UbOptionUser<UbDialogOption> {

    override val type: Class<UbDialog> get() {
        return UbDialog::class.java
    }

    override val optionType: Class<UbDialogOption> get() {
        return UbDialogOption::class.java
    }

    // textId / text / textRes / getString and onClick / click / listener / action are the other
    // names callers give the text and the event
    class DialogButton(
        val btnText: String? = null,
        @StringRes btnTextRes: Int? = null,
        @StringRes textId: Int? = null, @StringRes text: Int? = null, @StringRes textRes: Int? = null, @StringRes getString: Int? = null,
        onClick: ((DialogInterface, Int) -> Unit)? = null, click: ((DialogInterface, Int) -> Unit)? = null,
        listener: ((DialogInterface, Int) -> Unit)? = null, action: ((DialogInterface, Int) -> Unit)? = null,
        btnEvent: (DialogInterface, Int) -> Unit = { d, _ -> d.dismiss() }
    ) {
        // The first non-null of the five resource aliases is kept, so textId = A with text = B
        // gives A; UbCustomDialog prefers btnText over this value.
        @StringRes val btnTextRes: Int? = btnTextRes ?: textId ?: text ?: textRes ?: getString
        // The first non-null handler among onClick, click, listener and action wins; with none of
        // them set, btnEvent is used, and by default it dismisses the dialog.
        val btnEvent: (DialogInterface, Int) -> Unit = onClick ?: click ?: listener ?: action ?: btnEvent
    }

    /**
     * Implementations build and show the dialog; cancelable defaults to true here, unlike the
     * false default in UbCustomDialog.
     */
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

    // The form with string resources; positiveButton and buttonRight are other names of positive
    fun show(
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        positive: DialogButton? = null,
        negative: DialogButton? = null,
        positiveButton: DialogButton? = null,
        buttonRight: DialogButton? = null,
        cancelable: Boolean = true,
        canceledOnTouchOutside: Boolean = false
    ) = show(null, title, null, message, positive ?: positiveButton ?: buttonRight, negative, cancelable)
}
