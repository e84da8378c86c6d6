package tracking

import app.tracking.EventNames
import app.tracking.PageNames
import app.tracking.StatPoster
import com.evnofen.aimusic.features.chord.ChordHelper

/**
 * Reports the end of one chord play-along session: how many chords the song has and how many
 * times the player changed chord.
 */
object ChordGameTracker {
    fun trackGameFinish(chordCount: Int, changeCount: Int) {
        val extras = mutableMapOf<String, String>()
        extras["music_score_id"] = ChordHelper.currentScore?.musicScoreItemId ?: ""
        extras["chord_count"] = chordCount.toString()
        extras["change_count"] = changeCount.toString()
        StatPoster.postStat2101(PageNames.IH_SING, EventNames.IH_SING, extras)
    }
}
