/*
 * A full-screen dialog that cannot be canceled by back or outside touches; callers fill in its
 * title, messages, buttons and listeners through setters before it is first shown. onCreate reads
 * those stored values and shows each view only when its text is non-null, otherwise the view is
 * hidden with GONE. Every click goes through onClick, which maps the view id to the ok, cancel or
 * one-button listener and then always dismisses. Text set after onCreate is not applied. showImage
 * and loadImage depend on imageView, which is set in onCreate, so they do nothing before then.
 */
package com.landerex.fm.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.imageLoader
import coil.request.ImageRequest
import com.landerex.fm.R
import com.landerex.fm.util.DebugLog

class CommonDialog(context: Context) : Dialog(context), View.OnClickListener {
    private var rootLayout: ConstraintLayout? = null
    private var titleText: String? = null
    private var  messageText: String? = null
    private var bigMessageText: String? = null
    private var cancelButtonText: String? = null
    private var okButtonText: String? = null
    private var okBlackButtonText: String? = null
    private var cancelMainText: String? = null
    private var cancelSubText: String? = null
    private var oneButtonText: String? = null
    /**
     * Shared by setOkButton and setOkBlackButton, so the last non-null listener given to either is
     * used by both ok buttons.
     */
    private var okListener: DialogInterface.OnClickListener? = null
    /**
     * Shared by setCancelButton and setCancelContent, so the last non-null listener given to
     * either is used by both cancel views.
     */
    private var cancelListener: DialogInterface.OnClickListener? = null
    private var oneButtonListener: DialogInterface.OnClickListener? = null
    private var imageView: ImageView? = null
    private var imageLayout: ConstraintLayout? = null

    /**
     * Passing null hides the title in onCreate.
     */
    fun setTitleText(titleText: String?) {
        this.titleText = titleText
    }

    fun setMessageText(message: String) {
        this.messageText = message
    }

    fun setBigMessageText(message: String) {
        this.bigMessageText = message
    }

    /**
     * A null listener keeps any listener set earlier instead of clearing it; the same holds for
     * the other button setters.
     */
    fun setCancelButton(name: String, listener: DialogInterface.OnClickListener? = null) {
        this.cancelButtonText = name
        if (listener != null) {
            cancelListener = listener
        }
    }

    fun setOkButton(name: String, listener: DialogInterface.OnClickListener? = null) {
        this.okButtonText = name
        if (listener != null) {
            okListener = listener
        }
    }

    /**
     * The sub text is applied only when the main text is set, because onCreate shows this block
     * based on cancelMainText alone.
     */
    fun setCancelContent(mainName: String, subName:String,listener: DialogInterface.OnClickListener? = null) {
        cancelMainText = mainName
        cancelSubText = subName
        if (listener != null) {
            cancelListener = listener
        }
    }

    fun setOneButton(name: String, listener: DialogInterface.OnClickListener? = null) {
        this.oneButtonText = name
        if (listener != null) {
            oneButtonListener = listener
        }
    }

    fun setOkBlackButton(name: String, listener: DialogInterface.OnClickListener? = null) {
        this.okBlackButtonText = name
        if (listener != null) {
            okListener = listener
        }
    }

    /**
     * The listener runs before dismiss. A null view or an unmatched id runs no listener, but the
     * dialog is still dismissed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_btn,
            R.id.ok_black_btn,
                -> okListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            R.id.cancel_cl,
            R.id.cancle_btn,
                ->  cancelListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            R.id.one_btn,
                ->  oneButtonListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)
        // Only the button views close the dialog; the image click callbacks do not dismiss it.
        setCancelable(false)
        // The window fills the screen with a transparent background, so only the layout's own
        // views are drawn.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootLayout = findViewById(R.id.root_cl)
        imageLayout = findViewById(R.id.image_cl)
        imageView = findViewById(R.id.imageView)

        val title = findViewById<TextView>(R.id.title_tv)
        if (titleText != null) {
            title.setVisibility(View.VISIBLE)
            title.setText(titleText)
        } else {
            title.setVisibility(View.GONE)
        }

        val message = findViewById<TextView>(R.id.message_tv)
        if (messageText != null) {
            message.setVisibility(View.VISIBLE)
            message.setText(messageText)
        } else {
            message.setVisibility(View.GONE)
        }

        val bigMessage = findViewById<TextView>(R.id.big_message_tv)
        if (bigMessageText != null) {
            bigMessage.setVisibility(View.VISIBLE)
            bigMessage.setText(bigMessageText)
        } else {
            bigMessage.setVisibility(View.GONE)
        }

        val cancelButton = findViewById<Button>(R.id.cancle_btn)
        if (cancelButtonText != null) {
            cancelButton.setVisibility(View.VISIBLE)
            cancelButton.setText(cancelButtonText)
            cancelButton.setOnClickListener(this)
        } else {
            cancelButton.setVisibility(View.GONE)
        }

        val okButton = findViewById<Button>(R.id.ok_btn)
        if (okButtonText != null) {
            okButton.setVisibility(View.VISIBLE)
            okButton.setText(okButtonText)
            okButton.setOnClickListener(this)
        } else {
            okButton.setVisibility(View.GONE)
        }

        val okBlackButton = findViewById<Button>(R.id.ok_black_btn)
        if (okBlackButtonText != null) {
            okBlackButton.setVisibility(View.VISIBLE)
            okBlackButton.setText(okBlackButtonText)
            okBlackButton.setOnClickListener(this)
        } else {
            okBlackButton.setVisibility(View.GONE)
        }

        val cancelConstraintLayout = findViewById<ConstraintLayout>(R.id.cancel_cl)
        if (cancelMainText != null) {
            val cancel_main_txt = findViewById<TextView>(R.id.cancle_main_txt)
            val cancel_sub_txt = findViewById<TextView>(R.id.cancle_sub_txt)
            cancelConstraintLayout.setVisibility(View.VISIBLE)
            cancel_main_txt.setText(cancelMainText)
            // With a null sub text, the sub TextView keeps whatever text the layout defines.
            if (cancelSubText != null) {
                cancel_sub_txt.setText(cancelSubText)
            }
            cancelConstraintLayout.setOnClickListener(this)
        } else {
            cancelConstraintLayout.setVisibility(View.GONE)
        }

        val oneButton = findViewById<Button>(R.id.one_btn)
        if (oneButtonText != null) {
            oneButton.setText(oneButtonText)
            oneButton.setVisibility(View.VISIBLE)
        } else {
            oneButton.setVisibility(View.GONE)
        }
        // Unlike the other buttons, this one gets the click listener even when hidden, and a click
        // on it calls oneButtonListener with BUTTON_POSITIVE.
        oneButton.setOnClickListener(this)
    }

    /**
     * Decodes the file synchronously on the calling thread; decodeFile returns null for a missing
     * or undecodable path, which leaves the view with no bitmap. A path such as the one
     * saveBitmapToFile returns fits here.
     */
    fun showImage(path: String, clickCallback: () -> Unit) {
        if (imageView != null) {
            imageLayout?.visibility = View.VISIBLE
            imageView?.clipToOutline = true
            val uri = path
            val bmp = BitmapFactory.decodeFile(uri)
            imageView?.setImageBitmap(bmp)
            imageView?.setOnClickListener {
                clickCallback()
            }
        }
    }

    /**
     * INVISIBLE hides the content but keeps its space in the layout, unlike GONE.
     */
    fun setRootLayoutVisible(visible: Boolean) {
        if (visible) {
            rootLayout?.setVisibility(View.VISIBLE)
        } else {
            rootLayout?.setVisibility(View.INVISIBLE)
        }
    }

    fun loadImage(url: String, loadCallback: () -> Unit, clickCallback: () -> Unit) {
        if (imageView != null) {
            val uri = Uri.parse(url).buildUpon().scheme("https").build()
            val imageLoader = imageView?.context!!.imageLoader
            val request = ImageRequest.Builder(imageView?.context!!)
                    .data(uri)
                    .target(imageView!!)
                    .listener(onSuccess = { _, _ ->
                        DebugLog.logger.logErrorWithTag("CommonDialog", "image loaded")
                        loadCallback()
                    })
                    .build()
            imageLoader.enqueue(request)
            imageView?.setOnClickListener {
                clickCallback()
            }
        }
    }
}
