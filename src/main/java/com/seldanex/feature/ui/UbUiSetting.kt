/*
 * Contract for the UI block: it takes UbUiOption attachments and answers from them which main
 * activity to launch, which overlay views to add and how the camera is handled. It also hands out
 * fragments by tag and keeps them in fragmentMap, so one tag maps to one fragment until it is
 * removed.
 */
package com.seldanex.feature.ui

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionUser
import com.seldanex.feature.ui.fragment.UbBaseFragment

interface UbUiSetting:UbBlock, UbOptionUser<UbUiOption>{
    val uiType: UiType
    fun getUbFragment(tagName:String):UbBaseFragment
    fun removeUbFragment(tag:String)
    val fragmentMap: HashMap<String, UbBaseFragment>

    val mainActivity:Class<out UbBaseActivity>

    fun getOverlayView(context: Context, layout: ConstraintLayout):List<View>

    fun onCamera(callback: (String) -> Unit)

    override val optionType: Class<UbUiOption> get() = UbUiOption::class.java

    override val type: Class<UbUiSetting> get() = UbUiSetting::class.java
}
