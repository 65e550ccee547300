/*
 * Default UI block: options are stored in attachment order, and each query scans them. The most
 * recently attached matching option decides the main activity and camera handling, while every
 * overlay option contributes views. Fragments are created lazily per tag and reused from
 * fragmentMap until removed.
 */
package com.seldanex.feature.ui

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldanex.core.Ubm
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.service.UbServiceFragment
import com.seldanex.feature.ui.web.UbWebviewFragment

open class UbUiSettingImpl : UbUiSetting{

    override val uiType=UiType.Web
    var uiOptions = ArrayList<UbUiOption>()
    override val fragmentMap = HashMap<String, UbBaseFragment>()

    override fun attachOption(option: UbUiOption) {
        uiOptions.add(option)
    }

    // The last attached override wins; falls back to UbMainActivity when none is attached
    override open val mainActivity:Class<out UbBaseActivity>
        get() {
            return try{
                // The `last` call throws NoSuchElementException when no option matches, and the
                // catch below turns that into the default.
                uiOptions.last { it is UbOverrideMainActivityOption }.run {
                    (this as UbOverrideMainActivityOption).overrideMainActivity()
                }
            }catch (e:NoSuchElementException){
                UbMainActivity::class.java
            }
        }

    override val optionType get() = UbUiOption::class.java

    override val type: Class<UbUiSetting> get() = UbUiSetting::class.java

    override open fun getUbFragment(tagName: String):UbBaseFragment {
        var fragment:UbBaseFragment? = null
        // A cached tag returns the same instance on every call, so state held in that fragment
        // survives repeated lookups.
        if(fragmentMap.containsKey(tagName)){
            fragment = fragmentMap[tagName]
        }else{
            when (tagName) {
                UbMainActivity.MAIN_FRAGMENT_TAG -> {
                    fragment = UbWebviewFragment()
                }
                UbMainActivity.SERVICE_FRAGMENT_TAG -> {
                    fragment = UbServiceFragment()
                }
                else -> {
                    // An unknown tag is logged, then treated like the main tag and given a web
                    // view fragment.
                    Ubm.log.e("${UbDeviceIdGetter.k("")}$tagName]")
                    fragment = UbWebviewFragment()
                }
            }
            // The new fragment is cached under the requested tag, including unknown tags, so the
            // next call reuses it.
            fragmentMap[tagName] = fragment
        }
        // Not null here: the map holds only non-null values, and every branch of the when assigns
        // one.
        return fragment!!
    }

    override fun onCamera(callback: (String) -> Unit){
        // When no camera option is attached, nothing runs and the callback is never invoked.
        uiOptions.lastOrNull { it is UbOverrideOnCameraOption }?.run {
                (this as UbOverrideOnCameraOption).overrideOnCamera(callback)
            }
    }

    override fun removeUbFragment(tag: String) {
        try {
            // Removing an absent tag does nothing; after removal the next getUbFragment call
            // builds a fresh instance.
            fragmentMap.remove(tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getOverlayView(context: Context, layout: ConstraintLayout):List<View> {
        // Views are appended option by option in the order merge returns them, so an option's
        // views stay grouped.
        val overlayOps = Ubm.util.merge(uiOptions.filterIsInstance<UbOverlayViewOption>())
        val overlayGroup = arrayListOf<View>()
        overlayOps.forEach{
            overlayGroup.addAll(it.overlayView(context, layout))
        }
        return overlayGroup
    }

}
