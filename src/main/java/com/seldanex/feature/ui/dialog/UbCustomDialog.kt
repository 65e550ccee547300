/*
 * Builds a dialog from the dialog_ub_custom layout. The constructor inflates that layout and sizes
 * the window from the screen width. It then fills or hides the title and message, and wires up
 * either the left and right button pair or a single center button through setButton. All setup
 * happens in init, so every setting is fixed when the dialog is built, and cancelability is handed
 * to the base Dialog last.
 */
package com.seldanex.feature.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.seldanex.feature.base.R

class UbCustomDialog(
    context: Context,
    private val title: CharSequence? = null,
    @StringRes private val titleRes: Int? = null,
    private val message: CharSequence? = null,
    @StringRes private val messageRes: Int? = null,
    private val positive: UbDialog.DialogButton? = null,
    private val negative: UbDialog.DialogButton? = null,
    private val cancelable: Boolean = false,
    private val centeralign: Boolean = false,
    private val isButtonHide: Boolean = false,
) : Dialog(context) {
    private val rootView: View
    private val messageTextView : TextView
    private val mPositiveButton: Button
    private val mNegativeButton: Button
    private val mSigleButton:Button

    init {
        // The layout is inflated with a null parent and then set as the content view, which lets
        // the dialog's own findViewById calls below find the buttons.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_ub_custom, null)
        setContentView(rootView)
        messageTextView = rootView.findViewById<TextView>(R.id.tvMessage)

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dialog takes 90% of the usable screen width
        window?.attributes?.width = (context.getScreenWidth() * 0.9).toInt()

        rootView.findViewById<TextView>(R.id.tvTitle).apply {
            // A title resource wins over title text; a null or empty title hides the view, while
            // the message stays visible even when it is empty.
            if (titleRes != null) setText(titleRes) else if (!title.isNullOrEmpty()) setText(title) else visibility = View.GONE
        }
        if (messageRes != null) messageTextView.setText(context.getString(messageRes))
        else if (message != null) messageTextView.setText(message)
        else messageTextView.visibility = View.GONE
        if (centeralign)
            messageTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        mPositiveButton = findViewById(R.id.btnRight)
        mNegativeButton = findViewById(R.id.btnLeft)
        mSigleButton = findViewById(R.id.btnCenter)
        // When both buttons are given, the right and left pair is used; otherwise the one given
        // goes on the center button, so passing only negative puts it there, and passing neither
        // shows the confirm default.
        if(positive!=null && negative!=null){
            setButton(mPositiveButton, positive)
            setButton(mNegativeButton, negative)
        }else {
            setButton(mSigleButton, positive ?: negative ?: getDefault())
            // INVISIBLE hides the center button but keeps its space in the layout.
            if(isButtonHide) mSigleButton.visibility = View.INVISIBLE
        }
        super.setCancelable(cancelable)
    }

    /**
     * The default confirm button's click cancels the dialog rather than only dismissing it.
     */
    private fun getDefault() = UbDialog.DialogButton(null, R.string.confirm) { d, which -> cancel() }

    private fun setButton(button: Button, dialogButton: UbDialog.DialogButton) {
        // The handler always receives this dialog and 0 as which, whichever button was tapped.
        button.setOnClickListener { dialogButton.btnEvent(this, 0) }
        // Literal text wins over the resource; with neither set, the text from the layout stays.
        if (dialogButton.btnText != null)
            button.text = dialogButton.btnText
        else if (dialogButton.btnTextRes != null)
            button.text = button.context.getString(dialogButton.btnTextRes)
        button.visibility = View.VISIBLE
    }
}
