package gc

import app.tracking.PageNames
import app.tracking.StatPoster
import com.evnofen.aimusic.features.chord.ChordHelper

/**
 * Times one chord session, from reset (enter or restart) to finish (START sent to the instrument).
 */
object ChordSessionTracker {
    private var startTime = 0L

    fun reset() {
        startTime = System.currentTimeMillis()
    }

    fun finish() {
        val extras = mutableMapOf<String, String>()
        extras["music_score_id"] = ChordHelper.currentScore?.musicScoreItemId ?: ""
        // A finish without a reset reports no duration.
        extras["duration"] = if (startTime == 0L) "" else (System.currentTimeMillis() - startTime).toString()
        StatPoster.postEvent(PageNames.IH_SING_SNCY_SUC, "19999", extras)
        startTime = 0L
    }
}
