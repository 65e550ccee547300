package startup

import android.content.Context
import com.landerex.fm.util.AppConstants
import com.seldanex.android.ubpay.a11.UBModule

/**
 * Starts the bundled payment module when the app starts.
 */
object SdkInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        UBModule.getUBpayModule().initModule(context, AppConstants.serverType)
    }
}
