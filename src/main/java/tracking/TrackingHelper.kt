package tracking

import app.tracking.StatPoster

/**
 * Page-exposure reports of the chord screens, e.g. reportEvent("ih_sing", "ih.sing", null).
 */
object TrackingHelper {
    fun reportEvent(evct: String, spm: String, params: Map<String, String>?) {
        StatPoster.postStat2101(evct, spm, params)
    }
}
