package analytics

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.landerex.fm.util.DebugLog

/**
 * The screens' analytics events (category, parameters): logged, and sent as Google Analytics events through
 * the tracker handed in (AnalyticsApplication.getTracker). play-services-analytics 8.4.0, the only one
 * served, stops with NoSuchMethodError against the play-services-basement 18 that Firebase needs, so no
 * tracker is handed in here.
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
