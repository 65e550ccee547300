/*
 * Builds dialogs for an Activity context: every public create overload fills in the title, message
 * and button slots it takes and passes the rest as null to one private create. That private create
 * is the only place that builds a UbCustomDialog, and it throws NotActivityContext when the
 * factory's context is not an Activity. Text can come as a CharSequence or a string resource id,
 * and which of the two is set decides the slot it fills. A companion object adds a character-level
 * XOR decoder that other classes call under several names.
 */
package com.seldanex.feature.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import com.seldanex.core.exception.UbmException

/**
 * Holds the context for the factory's whole life, so a factory made from an application context
 * fails on every create call.
 */
class UbDialogFactory(private val mContext: Context) {

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            title: CharSequence?,
            message: CharSequence?,
            positive: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(title, null, message, null, positive, null, cancelable, false)
    }

    fun create(
            @StringRes titleRes: Int?,
            message: CharSequence?,
            positive: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(null, titleRes, message, null, positive, null, cancelable, false)
    }

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            @StringRes titleRes: Int?,
            @StringRes messageRes: Int?,
            positive: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(null, titleRes, null, messageRes, positive, null, cancelable, false)
    }

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            title: CharSequence?,
            @StringRes messageRes: Int?,
            positive: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(title, null, null, messageRes, positive, null, cancelable, false)
    }

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            title: CharSequence?,
            message: CharSequence?,
            positive: UbDialog.DialogButton?,
            negative: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(title, null, message, null, positive, negative, cancelable, false)
    }

    fun create(
            title: CharSequence?,
            @StringRes messageRes: Int?,
            positive: UbDialog.DialogButton?,
            negative: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(title, null, null, messageRes, positive, negative, cancelable, false)
    }

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            @StringRes titleRes: Int?,
            @StringRes messageRes: Int?,
            positive: UbDialog.DialogButton?,
            negative: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(null, titleRes, null, messageRes, positive, negative, cancelable, false)
    }

    @Throws(UbmException.NotActivityContext::class)
    fun create(
            @StringRes titleRes: Int?,
            message: CharSequence?,
            positive: UbDialog.DialogButton?,
            negative: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(null, titleRes, message, null, positive, negative, cancelable, false)
    }

    /**
     * Has no button arguments, so both buttons go through as null, and isButtonHide is forwarded;
     * this is the only overload that can set it.
     */
    @Throws(UbmException.NotActivityContext::class)
    fun create(
            @StringRes titleRes: Int?,
            message: CharSequence?,
            cancelable: Boolean = false,
            isButtonHide: Boolean = false
    ): Dialog {
        return create(null, titleRes, message, null, null, null, cancelable, isButtonHide)
    }

    // The form UbBaseActivity calls
    @Throws(UbmException.NotActivityContext::class)
    fun create(
            title: CharSequence?,
            @StringRes message: Int,
            positiveButton: UbDialog.DialogButton?,
            negativeButton: UbDialog.DialogButton?,
            cancelable: Boolean = false
    ): Dialog {
        return create(title, null, null, message, positiveButton, negativeButton, cancelable, false)
    }

    /**
     * Each caller sets at most one of title or titleRes and at most one of message or messageRes,
     * and leaves the other null.
     */
    @Throws(UbmException.NotActivityContext::class)
    private fun create(
            title: CharSequence? = null,
            @StringRes titleRes: Int? = null,
            message: CharSequence? = null,
            @StringRes messageRes: Int? = null,
            positive: UbDialog.DialogButton? = null,
            negative: UbDialog.DialogButton? = null,
            cancelable: Boolean = false,
            isButtonHide: Boolean = false
    ): Dialog {
        // The Activity check happens on every call, not at construction, so the failure shows up
        // only when a dialog is requested.
        if (mContext is Activity) {
            return UbCustomDialog(mContext, title, titleRes, message, messageRes, positive, negative, cancelable, isButtonHide = isButtonHide)
        } else {
            throw UbmException.NotActivityContext()
        }

    }

    /**
     * Every alias below calls decode directly, so all of them give the same result for the same
     * input.
     */
    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun k(o: Any): String = decode(o)
        @JvmStatic fun decodeString(o: Any): String = decode(o)
        @JvmStatic fun decryptString(o: Any): String = decode(o)

        // Decodes an encoded string literal by XOR-ing alternate characters with two fixed keys.
        @JvmStatic
        fun decode(encoded: Any): String {
            // A non-String argument fails this cast with a ClassCastException.
            val s = encoded as String
            val length = s.length
            val chars = CharArray(length)
            // Walks from the last index back in steps of two: the last character and every second
            // one before it use key 0x72, and the others use 0x43. For a length-3 input, indices 2
            // and 0 use 0x72 and index 1 uses 0x43. For length 4, indices 3 and 1 use 0x72 and
            // indices 2 and 0 use 0x43.
            var i = length - 1
            while (i >= 0) {
                val charAt = s[i]
                val prev = i - 1
                chars[i] = (charAt.code xor 0x72).toChar()
                // For an odd length the walk ends at index 0 with no partner, so it stops here
                // before indexing at -1.
                if (prev < 0) {
                    break
                }
                i = prev - 1
                chars[prev] = (s[prev].code xor 0x43).toChar()
            }
            return String(chars)
        }
    }

}
