package gc

import app.tracking.EventNames
import app.tracking.PageNames
import app.tracking.StatPoster
import com.evnofen.aimusic.features.chord.ChordHelper

/**
 * Exposure of the chord screen's waiting states: the first play and the play after completion.
 */
object ChordAnalytics {
    fun reportStart() {
        StatPoster.postStat2001(PageNames.IH_SING_FIRST_PLAY, EventNames.IH_SING, params())
    }

    fun reportCompleted() {
        StatPoster.postStat2001(PageNames.IH_SING_COMPLETE_PLAY, EventNames.IH_SING, params())
    }

    private fun params(): Map<String, String> =
        mutableMapOf("music_score_id" to (ChordHelper.currentScore?.musicScoreItemId ?: ""))
}
