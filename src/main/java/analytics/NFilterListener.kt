package analytics

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.landerex.fm.util.DebugLog

/**
 * The screens' analytics events (category, parameters), sent as Google Analytics events through the
 * application's tracker (AnalyticsApplication.getTracker), which the application hands in at start.
 */
object NFilterListener {
    @JvmStatic
    var tracker: Tracker? = null

    @JvmStatic
    fun logEvent(category: String, params: HashMap<String, String>) {
        DebugLog.logDebug("NFilterListener", "logEvent $category $params")
        tracker?.send(HitBuilders.EventBuilder().setCategory(category)
            .setAction(params.entries.joinToString(",") { it.key + "=" + it.value }).build())
    }
}
