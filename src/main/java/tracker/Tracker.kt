package tracker

import app.tracking.EventNames
import app.tracking.PageNames
import app.tracking.StatPoster
import com.evnofen.aimusic.features.chord.ChordHelper

/**
 * Stats of the chord screen's settings sheet: its exposure and each option changed there, e.g.
 * track("bpm", "120") or track("chord_style", "SHOW_LEVEL").
 */
object Tracker {
    fun pageShow() {
        StatPoster.postStat2001(PageNames.IH_SING, EventNames.IH_MORE_PANEL, params())
    }

    fun track(option: String, value: String) {
        val extras = params()
        extras["option"] = option
        extras["value"] = value
        StatPoster.postStat2101(PageNames.IH_SING, EventNames.IH_MORE_PANEL_OPTION_CLK, extras)
    }

    private fun params(): MutableMap<String, String> =
        mutableMapOf("music_score_id" to (ChordHelper.currentScore?.musicScoreItemId ?: ""))
}
