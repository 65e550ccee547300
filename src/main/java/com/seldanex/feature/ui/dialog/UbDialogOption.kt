/*
 * Dialog option contract that adds an integer theme to UbOption.
 */
package com.seldanex.feature.ui.dialog

import com.seldanex.core.block.option.UbOption

interface UbDialogOption : UbOption {

    val theme: Int

}
