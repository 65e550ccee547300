/*
 * Declares the settings a module config block exposes: whether V3 is used, plus popup icons,
 * button drawable and text color as Int values.
 */
package com.seldanex.feature.base.config

import com.seldanex.feature.base.UbContextBlock

interface UbModuleConfig : UbContextBlock {
    override val type: Class<UbModuleConfig>
        get() = UbModuleConfig::class.java

    /**
     * V3 사용여부.
     */
    val isUsingV3: Boolean

    /**
     * 팝업 아이콘 및 리소스 설정
     */
    val errorPopupIcon: Int
    val networkPopupIcon: Int
    val popupBtnDrawable: Int
    val popupTxtColor: Int

}
