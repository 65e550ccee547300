/*
 * Integer request codes shared across screens; each constant has a distinct value.
 */
package com.seldanex.feature.ui.code

object UbRequestCode {
    val REQUEST_SECURE_KEYPAD = 400
    val REQUEST_OCR = 401
    val REQUEST_BLUETOOTH = 301
    val REQUEST_NFC = 302
    val REQUEST_GEO = 303
    val REQUEST_LOCK_CHECK = 501
}
